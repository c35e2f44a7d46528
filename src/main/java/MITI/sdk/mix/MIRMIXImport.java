/*
 * Rebuilds a MIR object tree from a MIX file in one streaming pass, then adds its cross links.
 * Each element other than the MIX root and link elements becomes an object of the class of the
 * same name in MIRObject's package. Its attributes are copied onto it, and it is attached to the
 * enclosing object under its role. A stack of open objects tracks the nesting. Link elements are
 * only recorded during the pass, together with the object that encloses them, and are added after
 * the whole file is read, since their targets may come later in the file.
 */
package MITI.sdk.mix;

import MITI.MIRException;
import MITI.messages.MIR.MIRSDK;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRRole;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads a MIX file written by {@link MIRMIXExport} back into MIR objects.
 */
public class MIRMIXImport {

    /**
     * @return the object at the top of the file, with all it owned and its links
     */
    public static MIRObject load(File file) throws MIRException {
        // Maps each id attribute value to the object read for it.
        Map<String, MIRObject> ids = new HashMap<String, MIRObject>();
        List<String[]> links = new ArrayList<String[]>();
        // Runs parallel to links: entry i is the object that enclosed the i-th link element.
        List<MIRObject> linkSources = new ArrayList<MIRObject>();
        Deque<MIRObject> owners = new ArrayDeque<MIRObject>();
        MIRObject root = null;
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // DTD support is turned off, so a file cannot pull in external definitions.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            XMLStreamReader reader = factory.createXMLStreamReader(in);
            while (reader.hasNext()) {
                int event = reader.next();
                // Only start and end tags matter; text, comments and other events get a null name
                // and are skipped.
                String name = (event == XMLStreamConstants.START_ELEMENT || event == XMLStreamConstants.END_ELEMENT) ? reader.getLocalName() : null;
                if (name == null || name.equals(MIRMIXExport.ROOT))
                    continue;
                if (name.equals(MIRMIXExport.LINK)) {
                    if (event == XMLStreamConstants.START_ELEMENT) {
                        links.add(new String[] { reader.getAttributeValue(null, "role"), reader.getAttributeValue(null, "ref") });
                        linkSources.add(owners.peek());
                    }
                    continue;
                }
                // Pops the object whose element ends; link end tags were handled above and never
                // pop.
                if (event == XMLStreamConstants.END_ELEMENT) {
                    owners.pop();
                    continue;
                }
                // An unknown element name, or a class without a no-argument constructor, throws a
                // reflective exception, which the catch below turns into a MIRException.
                MIRObject object = Class.forName(MIRObject.class.getPackage().getName() + "." + name).asSubclass(MIRObject.class)
                    .getDeclaredConstructor().newInstance();
                String role = null;
                for (int i = 0; i < reader.getAttributeCount(); i++) {
                    String attribute = reader.getAttributeLocalName(i);
                    if (attribute.equals("id"))
                        ids.put(reader.getAttributeValue(i), object);
                    else if (attribute.equals("role"))
                        role = reader.getAttributeValue(i);
                    else
                        object.setAttribute(attribute, reader.getAttributeValue(i));
                }
                // The first object read has no enclosing object and becomes the root; each later
                // one is added to the top of the stack under the role from its role attribute.
                if (owners.isEmpty())
                    root = object;
                else
                    owners.peek().addLink(MIRRole.forName(role), object);
                owners.push(object);
            }
            reader.close();
        } catch (IOException | XMLStreamException | ReflectiveOperationException | RuntimeException e) {
            throw new MIRException(MIRSDK.ERR_MIX_FILE.getMessage(file.getPath(), e.toString()), e);
        }
        // Runs after parsing so that references to objects later in the file resolve; it is
        // outside the try, so a failure here is not wrapped as a MIX file error.
        for (int i = 0; i < links.size(); i++)
            linkSources.get(i).addLink(MIRRole.forName(links.get(i)[0]), ids.get(links.get(i)[1]));
        return root;
    }
}
