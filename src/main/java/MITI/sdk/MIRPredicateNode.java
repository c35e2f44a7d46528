/*
 * Operation node that owns predicates and reads them back as a list ordered by position.
 */
package MITI.sdk;

import java.util.List;

public class MIRPredicateNode extends MIROperationNode {

    public boolean addPredicate(MIRPredicate predicate) {
        return link("Predicate", predicate);
    }

    public List<MIRPredicate> getPredicateByPosition() {
        return linkedByPosition("Predicate");
    }
}
