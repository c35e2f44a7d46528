package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRRole;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a MIR object and all it owns as a MIX file: the XML form of a MIR model. Each object is an element named
 * after its class, with an id, its attributes, and the role through which its owner holds it; the objects it owns
 * are nested in it, and its other links are {@code <link role=".." ref="id"/>} elements. A link to an object that is
 * not written is left out; each link is written once, from one of its ends.
 * <pre>
 * &lt;MIX version="1"&gt;
 *   &lt;MIRStoreModel id="1" Name="Sales"&gt;
 *     &lt;MIRDatabaseSchema id="2" role="MIRStoreModel.DataPackage" Name="DBO"&gt;...
 * </pre>
 */
public class MIRMIXExport {

    static final String ROOT = "MIX";
    static final String VERSION = "1";
    static final String LINK = "link";

    /** The options of the export; none changes what is written. */
    private final byte options;

    public MIRMIXExport(byte options) {
        this.options = options;
    }

    public void run(File file, MIRObject object) throws MIRException {
        run(file, object, null);
    }

    void run(File file, MIRObject object, String checksum) throws MIRException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null)
            parent.mkdirs();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // only attribute values hold line breaks and tabs: as character references, which XML attribute normalisation keeps
            Writer text = new OutputStreamWriter(out, StandardCharsets.UTF_8) {
                @Override
                public void write(String value, int offset, int length) throws IOException {
                    String part = value.substring(offset, offset + length).replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
                    super.write(part, 0, part.length());
                }

                @Override
                public void write(char[] chars, int offset, int length) throws IOException {
                    write(new String(chars, offset, length), 0, length);
                }

                @Override
                public void write(int c) throws IOException {
                    write(String.valueOf((char) c), 0, 1);
                }
            };
            XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
            writer.writeStartDocument("UTF-8", "1.0");
            writer.writeStartElement(ROOT);
            writer.writeAttribute("version", VERSION);
            if (checksum != null)
                writer.writeAttribute("checksum", checksum);
            write(writer, object, null, number(object));
            writer.writeEndElement();
            writer.writeEndDocument();
            writer.close();
        } catch (IOException | XMLStreamException e) {
            throw new MIRException(file.getPath(), e);
        }
    }

    /**
     * @return the ids of the objects to write, in document order
     */
    private static Map<MIRObject, Integer> number(MIRObject root) {
        Map<MIRObject, Integer> ids = new IdentityHashMap<MIRObject, Integer>();
        List<MIRObject> pending = new ArrayList<MIRObject>();
        pending.add(root);
        while (!pending.isEmpty()) {
            MIRObject object = pending.remove(pending.size() - 1);
            ids.put(object, ids.size() + 1);
            List<MIRObject> owned = object.getOwned();
            for (int i = owned.size() - 1; i >= 0; i--)
                pending.add(owned.get(i));
        }
        return ids;
    }

    private static void write(XMLStreamWriter writer, MIRObject object, MIRRole role, Map<MIRObject, Integer> ids) throws XMLStreamException {
        writer.writeStartElement(object.getClass().getSimpleName());
        writer.writeAttribute("id", String.valueOf(ids.get(object)));
        if (role != null)
            writer.writeAttribute("role", role.toString());
        for (Map.Entry<String, Object> attribute : object.getAttributeValues().entrySet())
            if (attribute.getValue() != null)
                writer.writeAttribute(attribute.getKey(), attribute.getValue().toString());
        for (MIRRole linkRole : object.getLinkRoles()) {
            MIRRole opposite = linkRole.getOpposite();
            boolean ownerEnd = opposite != null && opposite.isComposite();
            boolean written = opposite == null || linkRole.toString().compareTo(opposite.toString()) < 0;
            if (linkRole.isComposite() || ownerEnd || !written)
                continue;
            for (MIRObject target : object.getLinks(linkRole))
                if (ids.containsKey(target)) {
                    writer.writeEmptyElement(LINK);
                    writer.writeAttribute("role", linkRole.toString());
                    writer.writeAttribute("ref", String.valueOf(ids.get(target)));
                }
        }
        for (MIRRole linkRole : object.getLinkRoles())
            if (linkRole.isComposite())
                for (MIRObject child : object.getLinks(linkRole))
                    write(writer, child, linkRole, ids);
        writer.writeEndElement();
    }
}
