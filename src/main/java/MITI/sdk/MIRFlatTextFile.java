/*
 * A classifier linked to one flat file descriptor, set through add and read back singly.
 */
package MITI.sdk;

public class MIRFlatTextFile extends MIRClassifier {

    public boolean addFlatFileDescriptor(MIRFlatFileDescriptor flatFileDescriptor) {
        return link("FlatFileDescriptor", flatFileDescriptor);
    }

    public MIRFlatFileDescriptor getFlatFileDescriptor() {
        return linked("FlatFileDescriptor");
    }
}
