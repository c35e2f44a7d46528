/*
 * Exposes a SQL view association's alias name and table sequence, plus its source classifier and
 * its destination view entity. Each of these is read, or added for the source, through inherited
 * helpers keyed by a role or attribute name.
 */
package MITI.sdk;

public class MIRSQLViewAssociation extends MIRAssociation {

    public boolean addSourceClassifier(MIRClassifier classifier) {
        return link("SourceClassifier", classifier);
    }

    public String getAliasName() {
        return getString("AliasName");
    }

    public MIRSQLViewEntity getDestinationSQLViewEntity() {
        return linked("DestinationSQLViewEntity");
    }

    public int getSQLTableSequence() {
        return getInt("SQLTableSequence");
    }

    public MIRClassifier getSourceClassifier() {
        return linked("SourceClassifier");
    }
}
