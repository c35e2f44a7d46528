/*
 * Brings a model file into the layout a concrete converter accepts, then hands it to that
 * subclass's convert method. Subclasses register the element, store and directory-structure types
 * they accept in their constructors through the accepts methods. run checks the registered element
 * types 286 and 2 to decide whether a multi-model directory must be collapsed into one model file
 * or a single model wrapped into a directory. The other protected methods rewrite an in-memory
 * store model: convertModelStoreType folds one chosen store connection into the model's data
 * packages, and convertErModel rebuilds data packages as design packages with associations derived
 * from foreign keys.
 */
package MITI.converter;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRDirectoryStructureType;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRSQLViewAssociation;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRSequence;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoreType;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public abstract class MIRModelConverter
{
    private static final String MITI_DLL_NAME = "TODO";
    private static final String MITI_VERSION = "TODO";

    /**
     * Element types this converter accepts; run looks for 286 and 2 here, and supports requires an
     * object's element type to be present.
     */
    private HashSet<Short> elementTypes = new HashSet<>();
    /**
     * Directory-structure types accepted; only supports reads this, for objects of element type
     * 286.
     */
    private HashSet<Byte> directoryStructureTypes = new HashSet<>();
    /**
     * Store types accepted; only supports reads this, for objects of element type 2.
     */
    private HashSet<Byte> storeTypes = new HashSet<>();
    
    /**
     * Connection name set through setSubsetValue; convertModelStoreType prefers the candidate with
     * exactly this name, and null or empty means the one with the most objects is chosen.
     */
    protected String subsetOptionValue;
    
    /**
     * Label written to the log when run starts and when it finishes.
     */
    protected abstract String getName();
    /**
     * Called by run with the model or multi-model file left after any layout change; its result
     * becomes run's result.
     */
    protected abstract boolean convert(File file) throws MIRException;
    
    /**
     * Rewrites tomodel in place. Loose namespace types move onto the model, then each non-empty
     * data package is rebuilt as a design package whose elements are moved across while staying
     * imported into the original package. Foreign keys with a candidate key but no association
     * role gain an association, and SQL views with a classifier map but no view associations gain
     * one per source classifier. Always returns true.
     */
    protected boolean convertErModel(MIRStoreModel tomodel) throws MIRException
    {
        // Move types that are attached to a namespace directly onto the model
        if (tomodel.getTypeCount() == 0)
        {
            // Runs only when the model has no types yet; gathers element-type-3 objects from the
            // whole model, which the loop casts to MIRType.
            ObjectCollector collector = new ObjectCollector(new short[]{3});
            collector.collect(tomodel);
            
            for (MIRType mirt : (Set<MIRType>) (Set) collector.getObjects())
            {
                // Detaching the namespace before addType leaves the type held by the model instead
                // of its namespace; types without a namespace stay where they are.
                if (mirt.getNamespace() != null)
                {
                    mirt.removeNamespace();
                    tomodel.addType(mirt);
                }
            }
        }
        
        for (MIRDataPackage mirdp : (SortedSet<MIRDataPackage>) (SortedSet) tomodel.getDataPackages())
        {
            // A data package with no elements produces no design package.
            if (mirdp.getNamespaceElementCount() == 0)
            {
                continue;
            }
            
            // copy gives the design package the data package's attributes plus a native id
            // recording the source.
            MIRDesignPackage dp = new MIRDesignPackage();
            copy(mirdp, dp);
            
            if (dp.getName().isEmpty())
            {
                dp.setName("Default");
            }
            
            tomodel.addDesignPackageUniqueName(dp);
            
            // Drains the package: each pass takes the first element and removes it, so the loop
            // ends once every element has been moved.
            while(mirdp.getNamespaceElementCount() > 0)
            {
                MIRNamespaceElement mirns = (MIRNamespaceElement) mirdp.getNamespaceElementIterator().next();
                
                mirdp.removeNamespaceElement(mirns);
                
                // Read before the unique-name add, so the physical name can receive the name the
                // element had before that add.
                String orgName = mirns.getName();
                
                // Element type 153 is cast to MIRSequence and becomes a model-level type instead
                // of joining the design package.
                if (mirns.getElementType() == 153)
                {
                    tomodel.addType((MIRSequence) mirns);
                }
                else if (dp.addNamespaceElementUniqueName(mirns))
                {
                    if (mirns.getPhysicalName().isEmpty())
                    {
                        mirns.setPhysicalName(orgName);
                    }
                }
                
                // Every drained element, sequence or not, is put back as an imported element, so
                // the data package still refers to it.
                mirdp.addImportedNamespaceElement(mirns);
                
                // Type 13 elements are cast to MIRClass, and each of their keys of type 22 is
                // handled as a MIRForeignKey.
                if (mirns.getElementType() == 13)
                {
                    for (MIRKey mirk : (SortedSet<MIRKey>) (SortedSet) ((MIRClass) mirns).getKeys())
                    {
                        if (mirk.getElementType() == 22)
                        {
                            MIRForeignKey mirfk = (MIRForeignKey) mirk;
                            MIRCandidateKey mirck = mirfk.getCandidateKey();
                            
                            // Only a foreign key not yet tied to an association role and pointing
                            // at a candidate key gets an association: the candidate key's class is
                            // the source with 0..1, the foreign key's own class the destination.
                            if (mirfk.getAssociationRole() == null && mirck != null)
                            {
                                MIRAssociation mira = new MIRAssociation();
                                MIRAssociationRole source = new MIRAssociationRole();
                                source.setSource(true);
                                source.setMultiplicity("0..1");
                                source.addAssociatedClass(mirck.getAssociatedClass());

                                mira.addAssociationRole(source);

                                MIRAssociationRole destination = new MIRAssociationRole();

                                destination.addAssociatedClass(mirfk.getAssociatedClass());
                                destination.addForeignKey(mirfk);
                                
                                mira.addAssociationRole(destination);
                                
                                // Aggregation must be set before the destination multiplicity is
                                // picked: aggregation gives 1..*, otherwise 0..*.
                                MIRBridgeLib.setAggregationProperty(mira);
                                
                                if (mira.getAggregation())
                                {
                                    destination.setMultiplicity("1..*");
                                }
                                else
                                {
                                    destination.setMultiplicity("0..*");
                                }
                                
                                // Relationships owned by the package, not the Class.
                                dp.addNamespaceElement(mira);

                                // The association replaces the foreign key on its diagrams.
                                while (mirfk.getPresentationPresentationElementCount() > 0)
                                {
                                    // The loop relies on removeSubjectModelObject detaching pe
                                    // from the foreign key; each pe then shows the association
                                    // instead, which is added to its diagram only once.
                                    MIRPresentationElement pe = (MIRPresentationElement) mirfk.getPresentationPresentationElementIterator().next();
                                    MIRDiagram diagram = pe.getDiagram();
                                    
                                    if (!diagram.containsModelElement(mira))
                                    {
                                        diagram.addModelElement(mira);
                                    }
                                    
                                    pe.removeSubjectModelObject();
                                    pe.addSubjectModelObject(mira);
                                }
                            } // end if
                        } // end if
                    } // end for
                }
                else if (mirns.getElementType() == 25)
                {
                    // Type 25 elements are cast to MIRSQLViewEntity.
                    MIRSQLViewEntity view = (MIRSQLViewEntity) mirns;
                    
                    // Views that are already the destination of an SQL view association are
                    // skipped, so a second run adds no duplicates.
                    if (view.getClassifierMap() != null && 
                        view.getDestinationOfSQLViewAssociationCount() <= 0)
                    {
                        for (MIRClassifier mirc : (SortedSet<MIRClassifier>) (SortedSet) view.getClassifierMap().getSourceClassifiers())
                        {
                            // One association per source classifier of the view's map, e.g. two
                            // source classifiers give two associations.
                            MIRSQLViewAssociation mirsvc = new MIRSQLViewAssociation();
                            view.addDestinationOfSQLViewAssociation(mirsvc);

                            mirsvc.addSourceClassifier(mirc);
                            
                            // Placed at the same level as the Entity
                            dp.addNamespaceElement(mirsvc);
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Makes the file layout match what the subclass accepts, then calls convert. If a multi-model
     * file exists and 286 is not accepted, the directory is collapsed into the model file; if none
     * exists and 2 is not accepted, the model file is wrapped into a new multi-model directory. A
     * failed layout change returns false before convert runs.
     */
    public boolean run(File inputFile) throws MIRException
    {
        MBCONV.CALLING_CONVERTER.log(getName());
        
        File file = MIRMixManager.getMultiModelFile(inputFile);
        
        if (file.exists())
        {
            if (!this.elementTypes.contains((short) 286))
            {
                MBCONV.CONVERTING_TO_SINGLE_MODEL.log();
                
                if (!convertDirectoryModel(inputFile))
                {
                    return false;
                }

                // Once the chosen content has reached the model file, the multi-model file is
                // deleted and the model file is used from here on.
                FileUtil.delete(file);
                
                file = MIRMixManager.getModelFile(inputFile);
            }
        }
        else
        {
            // Without a multi-model file the input is treated as a single model file.
            file = MIRMixManager.getModelFile(inputFile);
            
            if (!this.elementTypes.contains((short) 2))
            {
                MBCONV.CONVERTING_TO_MULTI_MODEL.log();
                
                if (!convertStoreModel(inputFile))
                {
                    return false;
                }

                // The model has already been moved under the new directory; the old model path is
                // deleted and the multi-model file is used instead.
                FileUtil.delete(file);
                
                file = MIRMixManager.getMultiModelFile(inputFile);
            }
        }

        boolean res = convert(file);
        
        MBCONV.CONVERT_COMPLETE.log(getName());
        
        return res;
    }
    
    /**
     * Registers an element type that run and supports will accept; a value MIRElementType.toString
     * has no name for (returns null) is rejected with IllegalArgumentException.
     */
    protected void acceptsElement(short elementType)
    {
        if (MIRElementType.toString(elementType) != null)
        {
            this.elementTypes.add(elementType);
        }
        else
        {
            throw new IllegalArgumentException("Invalid StoreType");
        }
    }
    
    /**
     * Same check as acceptsElement, against MIRDirectoryStructureType names.
     */
    protected void acceptsDirectoryStructure(byte directoryStructureType)
    {
        if (MIRDirectoryStructureType.toString(directoryStructureType) != null)
        {
            this.directoryStructureTypes.add(directoryStructureType);
        }
        else
        {
            throw new IllegalArgumentException("Invalid DirectoryStructureType");
        }
    }

    /**
     * Same check as acceptsElement, against MIRStoreType names.
     */
    protected void acceptsStore(byte storeType)
    {
        if (MIRStoreType.toString(storeType) != null)
        {
            this.storeTypes.add(storeType);
        }
        else
        {
            throw new IllegalArgumentException("Invalid StoreType");
        }
    }
    
    /**
     * True only for an accepted type 2 object whose store type is also accepted, or an accepted
     * type 286 object whose directory-structure type is also accepted; any other object gives
     * false even if its element type is registered.
     */
    protected boolean supports(MIRObject object)
    {
        if (this.elementTypes.contains(object.getElementType()))
        {
            if (object.getElementType() == 2)
            {
                MIRStoreModel store = (MIRStoreModel) object;
                return this.storeTypes.contains(store.getStoreType());
            }
            else if (object.getElementType() == 286)
            {
                MIRDirectoryStructureModel directory = (MIRDirectoryStructureModel) object;
                return this.directoryStructureTypes.contains(directory.getType());
            }
        }
        
        return false;
    }

    /**
     * Turns the multi-model directory beside file into a single model file. Directory type 3 is
     * summarized into a new store model and written out. Otherwise one store content's file is
     * moved to the model path and true is returned. Example: 3 contents collected and a connection
     * store content count of 2 picks the first content without a directory-structure connection.
     * When no content qualifies, or there are none, the result is false.
     */
    protected boolean convertDirectoryModel(File file) throws MIRException
    {
        MIRMixManager manager = new MIRMixManager(file);
        
        MIRDirectoryStructureModel dir = manager.loadDirectoryStructure();
        
        if (dir.getType() == 3)
        {
            MIRStoreModel model = new MIRFileSystemSummarizer().run(dir, manager);
            
            manager.writeFile(MIRMixManager.getModelFile(file), model);
            
            return true;
        }
        
        int count = dir.getConnectionStoreContentCount();
        
        // Element-type-295 objects are gathered with process, and the loop casts them to
        // MIRStoreContent.
        ObjectCollector collector = new ObjectCollector(new short[]{295});
        collector.process(dir);
        
        int outtacount = collector.getObjects().size();
        
        for (MIRStoreContent content : (Set<MIRStoreContent>) (Set) collector.getObjects())
        {
            // If every collected content is counted as a connection content, the first one
            // iterated is taken.
            if (outtacount == count || content.getConnectionOfDirectoryStructureModel() == null)
            {
                FileUtil.move(manager.getFile(content), MIRMixManager.getModelFile(file));
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Wraps the single model file into a new multi-model directory: a Root structure of type 2
     * holding one store content named Model, which records the old file's absolute path and
     * modification time. The structure is saved before the model file is moved to the path the
     * manager gives that content. Always returns true.
     */
    protected boolean convertStoreModel(File file) throws MIRException
    {
        File oldFile = MIRMixManager.getModelFile(file);

        MIRDirectoryStructureModel dir = new MIRDirectoryStructureModel();
        dir.setName("Root");
        dir.setType((byte) 2);
        
        MIRMetadataOrigin newOrigin = new MIRMetadataOrigin();
        newOrigin.setBridgeName(MITI_DLL_NAME);
        newOrigin.setBridgeVersion(MITI_VERSION);
        dir.addMetadataOrigin(newOrigin);

        MIRStoreContent content = new MIRStoreContent();
        content.setName("Model");
        content.setModelKey(oldFile.getAbsolutePath());
        content.setLastModificationTime(new MIRDate(oldFile.lastModified()));
        dir.addFolderContentUniqueName(content);

        MIRMixManager manager = new MIRMixManager(file);
        
        manager.saveDirectoryStructure(dir);
        
        FileUtil.move(oldFile, manager.getFile(content));
        
        return true;
    }
    
    /**
     * Switches model to storeType, returning false with no change when it already has that type.
     * Candidates are connections of the target type holding at least one object. The subset name
     * picks among them by exact match; otherwise the one with the most objects wins, and all names
     * are logged when there is more than one. Returns true once the switch is done.
     */
    protected boolean convertModelStoreType(MIRStoreModel model, byte storeType)
    {
        if (model.getStoreType() == storeType)
        {
            return false;
        }
        
        List<MIRStoreConnection> list = new ArrayList<MIRStoreConnection>();
        
        for (MIRStoreConnection connection : (SortedSet<MIRStoreConnection>) (SortedSet) model.getStoreConnections())
        {
            if (connection.getStoreType() != storeType)
            {
                continue;
            }
            
            // Connections with zero objects never become candidates.
            int i = getObjectCount(connection);
            
            if (i > 0)
            {
                list.add(connection);
            }
        }
        
        MIRStoreConnection connection = null;

        if (this.subsetOptionValue != null && !this.subsetOptionValue.isEmpty())
        {
            connection = findConnectionByName(list, this.subsetOptionValue);
            
            // A name matching no candidate is logged, and selection falls through to the largest
            // connection.
            if (connection == null)
            {
                MBCONV.CONNECTION_NOT_FOUND.log(this.subsetOptionValue);
            }
        }

        if (connection == null)
        {
            if (list.size() > 1)
            {
                // Builds the quoted, comma-separated candidate list, e.g. names A, B and C give
                // 'A', 'B', 'C'.
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < list.size(); i++)
                {
                    MIRStoreConnection conn = (MIRStoreConnection) list.get(i);

                    if (i >= 1)
                    {
                        sb.append(", ");
                    }

                    sb.append("'").append(conn.getName()).append("'");
                }

                MBCONV.MULTIPLE_CONNECTIONS.log(model.getName(), MIRStoreType.toString(storeType), sb.toString());
            }

            connection = findLargestConnection(list);
        }

        // Must run before convertStoreConnection, so existing data packages are parked under their
        // own connection before the chosen connection's packages become data packages. That new
        // connection keeps the old store type, so it was never a candidate.
        convertDataPackages(model);
        
        model.setStoreType(storeType);
        model.setSystemMajorVersion(0);
        model.setSystemMinorVersion(0);
        model.setSystemReleaseVersion(0);
        model.setSystemType("MIR");
        model.setSystemTypeOld("");

        convertStoreConnection(model, connection);

        // The chosen connection, now without packages, is deleted if it also has no connection
        // elements or classifiers, unless its model is element type 258 with stereotype Empty.
        if ((connection != null) && 
            (connection.getConnectionPackageCount() == 0) && 
            (connection.getConnectionElementCount() == 0) && 
            (connection.getConnectionClassifierCount() == 0) && 
            ((connection.getModel().getElementType() != 258) || 
             (!connection.getStereotype().equals("Empty"))))
        {
            connection.delete();
        }
        
        return true;
    }

    /**
     * Returns the first connection whose name equals name exactly, case-sensitive, or null if none
     * does.
     */
    private static MIRStoreConnection findConnectionByName(Collection<MIRStoreConnection> connections, String name)
    {
        MIRStoreConnection rtn = null;
        
        for (MIRStoreConnection connection : connections)
        {
            if (connection.getName().equals(name))
            {
                rtn = connection;
                break;
            }
        }
        
        return rtn;
    }

    /**
     * Sums own plus imported namespace elements over all connection packages, e.g. packages with
     * 3+1 and 0+2 give 6.
     */
    private static int getObjectCount(MIRStoreConnection connection)
    {
        int i = 0;
        
        for (MIRConnectionPackage cp : (SortedSet<MIRConnectionPackage>) (SortedSet) connection.getConnectionPackages())
        {
            i += cp.getNamespaceElementCount();
            i += cp.getImportedNamespaceElementCount();
        }
        
        return i;
    }

    /**
     * Returns the connection with the most objects; ties keep the earliest, and null comes back
     * for an empty collection or when every count is 0.
     */
    private static MIRStoreConnection findLargestConnection(Collection<MIRStoreConnection> connections)
    {
        int objectCount = 0;
        MIRStoreConnection rtn = null;
        
        for (MIRStoreConnection connection : connections)
        {
            int i = getObjectCount(connection);
            
            if (i > objectCount)
            {
                objectCount = i;
                rtn = connection;
            }
        }
        
        return rtn;
    }
    
    /**
     * Moves the model's data packages under a new store connection copied from the model with its
     * current store type. Each data package becomes a connection package. Its own elements move
     * into a design package nested in a default design package and are also imported by the
     * connection package, while its imported elements go straight to the connection package. The
     * default package is added to the model only if it received anything.
     */
    private void convertDataPackages(MIRStoreModel model)
    {
        if (model.getDataPackageCount() <= 0)
        {
            return;
        }
        
        MIRDesignPackage defaultPackage = new MIRDesignPackage();
        copy(model, defaultPackage);

        MIRStoreConnection conn = new MIRStoreConnection();
        copy(model, conn);
        conn.setStoreType(model.getStoreType());
        
        model.addStoreConnectionUniqueName(conn);
        
        // Each pass reads the first remaining package, so the loop relies on source.delete()
        // taking it off the model.
        while (model.getDataPackageCount() > 0)
        {
            MIRDataPackage source = (MIRDataPackage) model.getDataPackages().first();
            
            MIRConnectionPackage destination = new MIRConnectionPackage();
            copy(source, destination);

            conn.addConnectionPackage(destination);
            
            if (source.getNamespaceElementCount() > 0)
            {
                MIRDesignPackage dp = new MIRDesignPackage();
                
                copy(source, dp);

                defaultPackage.addNamespaceElementUniqueName(dp);
                
                while (source.getNamespaceElementCount() > 0)
                {
                    // Same drain pattern as convertErModel: the name read before the add becomes
                    // the physical name when the add returns true and none is set.
                    MIRNamespaceElement mirns = (MIRNamespaceElement) source.getNamespaceElements().first();
                    
                    source.removeNamespaceElement(mirns);
                    
                    String orgName = mirns.getName();

                    if (dp.addNamespaceElementUniqueName(mirns) && 
                        mirns.getPhysicalName().isEmpty())
                    {
                        mirns.setPhysicalName(orgName);
                    }
                    
                    destination.addImportedNamespaceElement(mirns);
                }// end while
            }// end if
            
            while (source.getImportedNamespaceElementCount() > 0)
            {
                MIRNamespaceElement mirns = (MIRNamespaceElement) source.getImportedNamespaceElements().first();
                
                source.removeImportedNamespaceElement(mirns);
                
                destination.addImportedNamespaceElement(mirns);
            }

            source.delete();
        }

        if (defaultPackage.getNamespaceElementCount() > 0)
        {
            model.addDesignPackageUniqueName(defaultPackage);
        }
        else
        {
            defaultPackage.delete();
        }
    }
    
    /**
     * Copies the connection's attributes onto the model, then turns each connection package into a
     * data package: a MIRDatabaseSchema for store type 0, a MIROlapSchema for 1. Own elements move
     * across first, then imported ones. For any other store type no data package is built, and the
     * connection package is deleted without its elements being moved. A null connection leaves the
     * model unchanged.
     */
    private void convertStoreConnection(MIRStoreModel model, MIRStoreConnection connection)
    {
        if (connection == null)
        {
            return;
        }
        
        MBCONV.CONVERTING_MODEL_CONNECTION.log(model.getName(), connection.getName());
        
        copy(connection, model);
        
        while (connection.getConnectionPackageCount() > 0)
        {
            MIRConnectionPackage source = (MIRConnectionPackage) connection.getConnectionPackages().first();
            MIRDataPackage destination = null;

            if (connection.getStoreType() == 0)
            {
                destination = new MIRDatabaseSchema();
            }
            else if (connection.getStoreType() == 1)
            {
                destination = new MIROlapSchema();
            }
            
            if (destination != null)
            {
                copy(source, destination);
            
                model.addDataPackage(destination);
                
                while (source.getNamespaceElementCount() > 0)
                {
                    MIRNamespaceElement element = (MIRNamespaceElement) source.getNamespaceElements().first();
                    source.removeNamespaceElement(element);
                    destination.addNamespaceElement(element);
                }
                
                while (source.getImportedNamespaceElementCount() > 0)
                {
                    MIRNamespaceElement element = (MIRNamespaceElement) source.getImportedNamespaceElements().first();
                    source.removeImportedNamespaceElement(element);
                    destination.addImportedNamespaceElement(element);
                }
            }
            
            source.delete();
        }
    }
    
    /**
     * setFrom copies source's attributes, then the native id records the conversion, e.g. a source
     * Sales with native id 42 gives Converted from: Sales [X to Y] (42), where X and Y are the two
     * element type names.
     */
    private static void copy(MIRElement source, MIRElement destination)
    {
        destination.setFrom(source);
        destination.setNativeId("Converted from: " + source.getName() + " [" + 
                                MIRElementType.getName(source.getElementType()) + " to " +
                                MIRElementType.getName(destination.getElementType())  + 
                                "] (" + source.getNativeId() + ")");
    }

    /**
     * Sets the connection name that convertModelStoreType looks for, so call it before that
     * method.
     */
    public void setSubsetValue(String subsetValue)
    {
        this.subsetOptionValue = subsetValue;
    }
}
