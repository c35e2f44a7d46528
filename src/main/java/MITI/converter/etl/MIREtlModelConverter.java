/*
 * Loads the directory structure beside the given file, then loads each store model found in it. A
 * store with store type 1 has its store type converted to 0 and a ROLAP model reverse engineered
 * from it. A store whose type is then 0 or 2 has imported elements of three element types moved
 * into its own data packages, and is saved only when something moved. The method returns true if
 * it found such a store or a content of type 278, otherwise it logs an error; the directory
 * structure is saved either way.
 */
package MITI.converter.etl;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRRolapLib;
import MITI.converter.MIRModelConverter;
import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.SortedSet;

public class MIREtlModelConverter extends MIRModelConverter {

    private static final String NAME = "ETL";

    public MIREtlModelConverter() {
        super();

        acceptsElement((short) 286);
        acceptsDirectoryStructure((byte) 0);
        acceptsDirectoryStructure((byte) 2);
    }

    @Override
    protected String getName() {
        return NAME;
    }

    @Override
    protected boolean convert(File mixed) throws MIRException {

        MIRMixManager manager = new MIRMixManager(mixed.getParentFile());
        MIRDirectoryStructureModel model = manager.loadDirectoryStructure();

        // Returns false before anything is collected or saved when the base class rejects the
        // loaded structure.
        if (!supports(model)) {
            return false;
        }

        ObjectCollector collector = new ObjectCollector(new short[]{159});
        collector.collect(model);

        boolean success = false;

        for (MIRContent content : (Set<MIRContent>) (Set) collector.getObjects()) {

            if (content.isInstanceOf((short) 295)) {
                MIRStoreModel store = (MIRStoreModel) manager.loadModel(content);

                if (store.getStoreType() == 1) {
                    convertModelStoreType(store, (byte) 0);
                    new MIRRolapLib().reverseEngineerROLAPModel(store);
                }

                // This runs after the type-1 branch, so it reads the store type as it stands after
                // any conversion there.
                if (store.getStoreType() == 2 || store.getStoreType() == 0) {
                    // Success is set even when no element moves and the store is not saved.
                    success = true;

                    if (convertToPhysicalStore(store)) {
                        manager.saveModel(content);
                    }
                }

                // unload the model
                store.delete();
            } else if (content.isInstanceOf((short) 278)) {
                // Content of this type counts as success without its model being loaded.
                success = true;
            }
        }

        if (!success) {
            MBCONV.ERR_NO_MODELS_FOR_ETL.log();
        }

        manager.saveDirectoryStructure(model);

        return success;
    }

    /**
     * Returns true when at least one element moved, which tells convert whether to save the store.
     */
    private boolean convertToPhysicalStore(MIRStoreModel store) {
        // moves all imported stuff to the regular data package
        boolean changed = false;
        for (MIRDataPackage dp : (SortedSet<MIRDataPackage>) (SortedSet) store.getDataPackages()) {
            ArrayList<MIRNamespaceElement> imported = new ArrayList<>();

            // collect first: changing the parent of elements while iterating
            // over the imported set would modify it concurrently.
            SortedSet<MIRNamespaceElement> importedElements = (SortedSet<MIRNamespaceElement>) (SortedSet) dp.getImportedNamespaceElements();
            for (MIRNamespaceElement e : importedElements) {

                if (e.isInstanceOf((short) 13) || e.isInstanceOf((short) 209)
                        || e.isInstanceOf((short) 25)) {
                    imported.add(e);
                }
            }

            // Each element leaves the import set and its old namespace before it is added as a
            // regular member of the same package.
            for (MIRNamespaceElement e : imported) {
                dp.removeImportedNamespaceElement(e);
                e.removeNamespace();
                dp.addNamespaceElement(e);
                changed = true;
            }
        }

        return changed;
    }
}
