/*
 * Reader transformation that owns one flat file descriptor and stores a ConnectionName string.
 */
package MITI.sdk;

public class MIRReaderTransformation extends MIRConnectedTransformation {

    public boolean addFlatFileDescriptor(MIRFlatFileDescriptor flatFileDescriptor) {
        return link("FlatFileDescriptor", flatFileDescriptor);
    }

    public boolean setConnectionName(String name) {
        return setAttribute("ConnectionName", name);
    }
}
