package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public abstract class MIRModelObject extends MIRElement {

    public int getPropertyValueCount() {
        return linkCount("PropertyValue");
    }

    public boolean removePropertyValue(MIRPropertyValue propertyValue) {
        return unlink("PropertyValue", propertyValue);
    }

    public MIRPropertyValue getPropertyValue(String name) {
        return linked("PropertyValue", name);
    }

    public SortedSet<MIRBusinessRule> getAssociatedBusinessRules() {
        return linkedSet("AssociatedBusinessRule");
    }

    public int getPresentationPresentationElementCount() {
        return linkCount("PresentationPresentationElement");
    }

    public boolean addPropertyValue(MIRPropertyValue propertyValue) {
        return link("PropertyValue", propertyValue);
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

    public List<MIRNote> getNoteByPosition() {
        return linkedByPosition("Note");
    }

    public String getPhysicalName() {
        return getString("PhysicalName");
    }

    public Iterator<MIRPresentationElement> getPresentationPresentationElementIterator() {
        return linkedIterator("PresentationPresentationElement");
    }

    public SortedSet<MIRPropertyValue> getPropertyValues() {
        return linkedSet("PropertyValue");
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
}
