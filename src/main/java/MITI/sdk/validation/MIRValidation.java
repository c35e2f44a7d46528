package MITI.sdk.validation;

import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Validates MIR objects against the mandatory links of the metamodel ({@link MIRRole#isMandatory()}).
 * <ul>
 * <li>NONE: nothing is checked.</li>
 * <li>BASIC and BROWSE: the objects under the validated one that miss a mandatory link are removed (with a warning);
 * the object itself is valid if it has its mandatory links.</li>
 * <li>ADVANCED: as BASIC, and the object is valid only if no object under it is linked to an object outside it (other
 * models aside), so that it can be written and read back on its own.</li>
 * </ul>
 */
public final class MIRValidation {

    private MIRValidation() {
    }

    public static boolean validate(MIRObject object, MIRValidationLevel.Enum level) {
        if (level == MIRValidationLevel.NONE)
            return true;
        List<MIRObject> objects = new ArrayList<MIRObject>();
        objects.add(object);
        for (int i = 0; i < objects.size(); i++)
            objects.addAll(objects.get(i).getOwned());
        Set<MIRObject> kept = Collections.newSetFromMap(new IdentityHashMap<MIRObject, Boolean>());
        for (int i = objects.size() - 1; i > 0; i--) { // the deepest first
            MIRObject child = objects.get(i);
            if (isComplete(child))
                kept.add(child);
            else {
                BLIB.WRN_REMOVING_INVALID_OBJECT.log(buildValidationName(child));
                child.delete();
            }
        }
        kept.add(object);
        boolean valid = isComplete(object);
        if (level == MIRValidationLevel.ADVANCED)
            for (MIRObject source : kept)
                for (MIRRole role : source.getLinkRoles())
                    for (MIRObject target : source.getLinks(role))
                        if (!kept.contains(target) && !(target instanceof MIRModel) && target != object.getParent()) {
                            MIRSDK.WRN_LINK_OUTSIDE_MODEL.log(buildValidationName(source), role.getName(), buildValidationName(target));
                            valid = false;
                        }
        return valid;
    }

    private static boolean isComplete(MIRObject object) {
        for (MIRRole role : MIRRole.getRoles(object.getClass()))
            if (role.isMandatory() && object.getLinks(role).isEmpty()) {
                MIRSDK.DBG_MISSING_MANDATORY_LINK.log(buildValidationName(object), role.getName());
                return false;
            }
        return true;
    }

    /**
     * @return the element type and the path of the object, for messages
     */
    public static String buildValidationName(MIRObject object) {
        return MIRElementType.getName(object.getElementType()) + " '" + object.getPath() + "'";
    }
}
