/*
 * Base for model objects. It adds text attributes (comment, description, physical name,
 * stereotype), a byte design level and the four link roles that MIRRole declares on this class:
 * business rules and synonyms, which are shared many-to-many; notes, which it owns; and
 * presentation elements that point at it as their subject. Link reads come back as a sorted set,
 * an iterator, a list ordered by position or a count.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public abstract class MIRModelObject extends MIRElement {

    public SortedSet<MIRBusinessRule> getAssociatedBusinessRules() {
        return linkedSet("AssociatedBusinessRule");
    }

    /**
     * Counts the opposite end of MIRPresentationElement.SubjectModelObject, meaning the elements
     * that show this object.
     */
    public int getPresentationPresentationElementCount() {
        return linkCount("PresentationPresentationElement");
    }

    public Iterator<MIRBusinessRule> getAssociatedBusinessRuleIterator() {
        return linkedIterator("AssociatedBusinessRule");
    }

    public String getComment() {
        return getString("Comment");
    }

    public String getDescription() {
        return getString("Description");
    }

    public byte getDesignLevel() {
        return getByte("DesignLevel");
    }

    /**
     * Notes come back as a List ordered by position, unlike the sorted sets returned for business
     * rules and synonyms.
     */
    public List<MIRNote> getNoteByPosition() {
        return linkedByPosition("Note");
    }

    public String getPhysicalName() {
        return getString("PhysicalName");
    }

    public Iterator<MIRPresentationElement> getPresentationPresentationElementIterator() {
        return linkedIterator("PresentationPresentationElement");
    }

    public String getStereotype() {
        return getString("Stereotype");
    }

    public SortedSet<MIRSynonym> getSynonyms() {
        return linkedSet("Synonym");
    }

    public boolean setComment(String name) {
        return setAttribute("Comment", name);
    }

    public boolean setDescription(String name) {
        return setAttribute("Description", name);
    }

    public boolean setPhysicalName(String name) {
        return setAttribute("PhysicalName", name);
    }

    public int getAssociatedBusinessRuleCount() {
        return linkCount("AssociatedBusinessRule");
    }

    public boolean containsAssociatedBusinessRule(MIRBusinessRule businessRule) {
        return isLinked("AssociatedBusinessRule", businessRule);
    }

    public boolean setDesignLevel(byte value) {
        return setAttribute("DesignLevel", value);
    }
}
