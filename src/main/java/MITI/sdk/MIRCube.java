/*
 * Links joins to a cube classifier under the role "Join".
 */
package MITI.sdk;

public class MIRCube extends MIRClassifier {

    public boolean addJoin(MIRJoin join) {
        return link("Join", join);
    }
}
