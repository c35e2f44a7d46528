/*
 * Computes an MD5 digest over every object a model owns, visited breadth first from the model.
 * Each object contributes its class name, its attributes sorted by name, and for each link its
 * role and the position of the target in that order. The digest therefore depends on structure and
 * values, not on object identity.
 */
package MITI.sdk.mix.checksum;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRRole;
import MITI.util.StringDigest;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The MD5 checksum of all a model holds: for each object it owns, in order, its class, its attributes and its links.
 */
public class DetailedChecksum implements MixChecksum, ModelChecksum {

    private String value;

    @Override
    public MixChecksum compute(MIRModel model) {
        List<MIRObject> objects = new ArrayList<MIRObject>();
        objects.add(model);
        // The list grows while it is walked, which gives breadth-first order.
        for (int i = 0; i < objects.size(); i++)
            objects.addAll(objects.get(i).getOwned());
        Map<MIRObject, Integer> numbers = new IdentityHashMap<MIRObject, Integer>();
        for (MIRObject object : objects)
            numbers.put(object, numbers.size());
        StringDigest digest = StringDigest.getMd5();
        for (MIRObject object : objects) {
            // TreeMap sorts the attributes by name, so the text does not depend on the order the
            // map yields them in.
            digest.update(object.getClass().getSimpleName()).update(new TreeMap<String, Object>(object.getAttributeValues()).toString());
            for (MIRRole role : object.getLinkRoles())
                for (MIRObject target : object.getLinks(role))
                    digest.update(role + "=" + numbers.get(target) + ";");
        }
        value = digest.toString();
        return this;
    }

    @Override
    public String getValue() {
        return value;
    }
}
