package MITI.sdk;

public class MIRMetaLink extends MIRModelObject {

    /**
     * @return the number of objects linked to the object through the role this link describes
     */
    public int getCount(MIRSqlQuery sqlQuery) {
        return sqlQuery.getLinks(MIRRole.get(sqlQuery.getClass(), getName())).size();
    }

    public int getType() {
        return getInt("Type");
    }
}
