package MITI.sdk;

import java.util.SortedSet;

public class MIRSqlQuery extends MIRTransformation {

    /**
     * A class that describes the kind of this query: one meta link for each of its link roles, of type 3 where the role owns.
     */
    public MIRClass getMetaClass() {
        MIRClass metaClass = new MIRClass();
        metaClass.setName(MIRElementType.getName(getElementType()));
        for (MIRRole role : MIRRole.getRoles(getClass())) {
            MIRMetaLink link = new MIRMetaLink();
            link.setName(role.getName());
            link.setAttribute("Type", role.isComposite() ? 3 : 1);
            metaClass.link("Link", link);
        }
        return metaClass;
    }

    public MIRSqlQuery getSubOfSqlQuery() {
        return linked("SubOfSqlQuery");
    }

    public SortedSet<MIRSqlQuery> getSubSqlQueries() {
        return linkedSet("SubSqlQuery");
    }

    public MIRQueryJoin getTopQueryJoin() {
        return linked("TopQueryJoin");
    }

    public MIRQueryUnion getTopQueryUnion() {
        return linked("TopQueryUnion");
    }
}
