/*
 * Dimension classifier that holds joins and a type code. The code is written as a byte but read
 * back as an int.
 */
package MITI.sdk;

public class MIRDimension extends MIRClassifier {

    public boolean addJoin(MIRJoin join) {
        return link("Join", join);
    }

    public int getType() {
        return getInt("Type");
    }

    public boolean setType(byte value) {
        return setAttribute("Type", value);
    }
}
