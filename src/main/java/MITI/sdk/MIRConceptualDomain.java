/*
 * Reads a conceptual domain's represented terms and its subtype domains, each as a sorted set
 * under its own role name.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRConceptualDomain extends MIRNamespaceElement {

    public SortedSet<MIRTerm> getRepresentedTerms() {
        return linkedSet("RepresentedTerm");
    }

    public SortedSet<MIRConceptualDomain> getSubtypeConceptualDomains() {
        return linkedSet("SubtypeConceptualDomain");
    }
}
