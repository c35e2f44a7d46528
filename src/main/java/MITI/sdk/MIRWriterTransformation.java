/*
 * A connected transformation that can link flat file descriptors and store the name of its
 * connection as an attribute.
 */
package MITI.sdk;

public class MIRWriterTransformation extends MIRConnectedTransformation {

    public boolean addFlatFileDescriptor(MIRFlatFileDescriptor flatFileDescriptor) {
        return link("FlatFileDescriptor", flatFileDescriptor);
    }

    public boolean setConnectionName(String name) {
        return setAttribute("ConnectionName", name);
    }
}
