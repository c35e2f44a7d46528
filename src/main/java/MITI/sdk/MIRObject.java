package MITI.sdk;

import MITI.MIRException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base of the objects of a MIR model. An object has an id, attribute values by name, and links to other objects
 * by role ({@link MIRRole}). A link is kept on both of its ends, and an object has at most one owner: linking it
 * through an owning role detaches it from the owner it had. The typed methods of the subclasses stand on the
 * protected helpers here; the public {@link #getAttributeValues()}, {@link #setAttribute}, {@link #getLinkRoles()},
 * {@link #getLinks(MIRRole)} and {@link #addLink} let a caller read and write any object without a case per class.
 */
public abstract class MIRObject extends MIR_Object implements Comparable<MIRObject> {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /** The attributes that name an object rather than describe it, left out by {@link #isSimilar}. */
    private static final Set<String> NAMING = Set.of("Name", "PhysicalName", "NativeId", "Description", "Comment");

    private final int objectId = SEQUENCE.incrementAndGet();
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
    private final Map<MIRRole, Object> links = new LinkedHashMap<MIRRole, Object>();
    private MIRObject owner;

    public short getElementType() {
        return MIRElementType.getElementType(getClass());
    }

    /**
     * @return true if this object is of the element type or of one of its subtypes
     */
    public boolean isInstanceOf(short elementType) {
        Class<? extends MIRObject> type = MIRElementType.getElementClass(elementType);
        return type != null && type.isInstance(this);
    }

    /**
     * @return the id of this object, unique in this process
     */
    public int getObjectId() {
        return objectId;
    }

    /**
     * @return the id of the model this object belongs to: the id of its topmost owner
     */
    public int getModelId() {
        MIRObject top = this;
        while (top.owner != null)
            top = top.owner;
        return top.objectId;
    }

    @Override
    public int compareTo(MIRObject other) {
        return Integer.compare(objectId, other.objectId);
    }

    public String getName() {
        return getString("Name");
    }

    /**
     * @return the owner of this object, or null
     */
    public MIRObject getParent() {
        return owner;
    }

    /**
     * @return the model this object belongs to: the nearest model among itself and its owners, or null
     */
    public MIRModel getRootModel() {
        for (MIRObject object = this; object != null; object = object.owner)
            if (object instanceof MIRModel)
                return (MIRModel) object;
        return null;
    }

    public String getPath() {
        return getPath(true);
    }

    /**
     * @return the names of the owners and of this object, separated by '/'
     * @param withModel false to leave out the model at the top
     */
    public String getPath(boolean withModel) {
        if (owner == null)
            return (withModel || !(this instanceof MIRModel)) ? getName() : "";
        String path = owner.getPath(withModel);
        return path.isEmpty() ? getName() : path + "/" + getName();
    }

    /**
     * Visits this object and, depth first, the objects it owns.
     *
     * @return false if the operation chose not to go into this object
     */
    public boolean depthTraversal(MIRTraversalOperation operation) throws MIRException {
        boolean deeper = operation.traverse(this);
        operation.pre_process(this, deeper);
        if (deeper)
            for (MIRObject child : getOwned())
                child.depthTraversal(operation);
        operation.post_process(this);
        return deeper;
    }

    /**
     * Deletes this object: removes all its links, and deletes the objects it owns.
     */
    public boolean delete() {
        for (MIRObject child : getOwned())
            child.delete();
        for (MIRRole role : new ArrayList<MIRRole>(links.keySet()))
            for (MIRObject other : getLinks(role))
                removeLink(role, other);
        return true;
    }

    /**
     * @return a new object of the same class with the same attributes and no links
     */
    @Override
    public MIRObject clone() {
        MIRObject copy = MIRAllClasses.createMIRObject(getElementType());
        copy.setFrom(this);
        return copy;
    }

    /**
     * Copies the attributes (not the links) of another object onto this one.
     */
    public boolean setFrom(MIR_Object other) {
        attributes.putAll(((MIRObject) other).attributes);
        return true;
    }

    /**
     * @return true if the other object has the same attributes, names left aside
     */
    public boolean isSimilar(MIRObject other) {
        Set<String> names = new LinkedHashSet<String>(attributes.keySet());
        names.addAll(other.attributes.keySet());
        names.removeAll(NAMING);
        for (String name : names)
            if (!String.valueOf(getAttribute(name)).equals(String.valueOf(other.getAttribute(name))))
                return false;
        return true;
    }

    /**
     * @return the objects this one owns, in the order they were linked
     */
    public List<MIRObject> getOwned() {
        List<MIRObject> owned = new ArrayList<MIRObject>();
        for (MIRRole role : links.keySet())
            if (role.isComposite())
                owned.addAll(getLinks(role));
        return owned;
    }

    // ---- attributes

    /**
     * @return the attribute values set on this object, by name
     */
    public Map<String, Object> getAttributeValues() {
        return Collections.unmodifiableMap(attributes);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Sets an attribute; the value may also be given as text, which the typed getters convert.
     */
    public boolean setAttribute(String name, Object value) {
        attributes.put(name, value);
        return true;
    }

    protected String getString(String name) {
        Object value = attributes.get(name);
        return (value != null) ? value.toString() : "";
    }

    protected boolean getBoolean(String name) {
        Object value = attributes.get(name);
        return (value instanceof Boolean) ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    protected int getInt(String name) {
        Object value = attributes.get(name);
        if (value == null || "".equals(value))
            return 0;
        return (value instanceof Number) ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }

    protected short getShort(String name) {
        return (short) getInt(name);
    }

    protected byte getByte(String name) {
        return (byte) getInt(name);
    }

    protected MIRDate getDate(String name) {
        Object value = attributes.get(name);
        if (value instanceof MIRDate || value == null)
            return (value != null) ? (MIRDate) value : MIRDate.NONE;
        MIRDate date = new MIRDate();
        date.set(value.toString());
        return date;
    }

    // ---- links

    /**
     * @return the roles through which this object has links now
     */
    public Set<MIRRole> getLinkRoles() {
        return Collections.unmodifiableSet(links.keySet());
    }

    /**
     * @return the objects linked to this one through the role, in the order they were linked
     */
    public List<MIRObject> getLinks(MIRRole role) {
        Object value = links.get(role);
        if (value == null)
            return new ArrayList<MIRObject>();
        if (value instanceof MIRObject)
            return new ArrayList<MIRObject>(Collections.singletonList((MIRObject) value));
        @SuppressWarnings("unchecked")
        Set<MIRObject> set = (Set<MIRObject>) value;
        return new ArrayList<MIRObject>(set);
    }

    /**
     * Links another object to this one through the role, and this one to it through the opposite role. A role of one
     * object drops the object it held; an owning role takes the object from its former owner.
     *
     * @return false if the object is null, not of the role's type, or linked already
     */
    public boolean addLink(MIRRole role, MIRObject target) {
        if (target == null || !role.getTarget().isInstance(target) || holds(role, target))
            return false;
        MIRRole opposite = role.getOpposite();
        if (!role.isMany() && links.get(role) != null)
            removeLink(role, (MIRObject) links.get(role));
        if (opposite != null && !opposite.isMany() && target.links.get(opposite) != null)
            target.removeLink(opposite, (MIRObject) target.links.get(opposite));
        if (role.isComposite())
            target.detach();
        if (opposite != null && opposite.isComposite())
            detach();
        put(role, target);
        if (opposite != null)
            target.put(opposite, this);
        if (role.isComposite())
            target.owner = this;
        if (opposite != null && opposite.isComposite())
            owner = target;
        return true;
    }

    /**
     * Removes the link through the role to the other object, on both ends.
     *
     * @return false if there was no such link
     */
    public boolean removeLink(MIRRole role, MIRObject target) {
        if (target == null || !holds(role, target))
            return false;
        take(role, target);
        MIRRole opposite = role.getOpposite();
        if (opposite != null)
            target.take(opposite, this);
        if (role.isComposite() && target.owner == this)
            target.owner = null;
        if (opposite != null && opposite.isComposite() && owner == target)
            owner = null;
        return true;
    }

    private void detach() {
        if (owner == null)
            return;
        for (MIRRole role : new ArrayList<MIRRole>(owner.links.keySet()))
            if (role.isComposite() && owner.holds(role, this)) {
                owner.removeLink(role, this);
                return;
            }
    }

    private boolean holds(MIRRole role, MIRObject target) {
        Object value = links.get(role);
        return value == target || (value instanceof Set && ((Set<?>) value).contains(target));
    }

    @SuppressWarnings("unchecked")
    private void put(MIRRole role, MIRObject target) {
        if (!role.isMany())
            links.put(role, target);
        else
            ((Set<MIRObject>) links.computeIfAbsent(role, r -> new LinkedHashSet<MIRObject>())).add(target);
    }

    private void take(MIRRole role, MIRObject target) {
        Object value = links.get(role);
        if (value instanceof Set) {
            ((Set<?>) value).remove(target);
            if (!((Set<?>) value).isEmpty())
                return;
        }
        links.remove(role);
    }

    private MIRRole role(String name) {
        return MIRRole.get(getClass(), name);
    }

    protected boolean link(String role, MIRObject target) {
        return addLink(role(role), target);
    }

    /**
     * Links an object that is to be named uniquely among the objects of its kind in the role: where its name is
     * taken, a separator and the lowest free number are appended to it.
     *
     * @return true if the object was renamed
     */
    protected boolean linkUniqueName(String role, MIRObject target, char separator) {
        String name = target.getName();
        boolean renamed = isNameTaken(role, name, target);
        if (renamed) {
            int number = 1;
            while (isNameTaken(role, name + separator + number, target))
                number++;
            target.setAttribute("Name", name + separator + number);
        }
        link(role, target);
        return renamed;
    }

    private boolean isNameTaken(String role, String name, MIRObject target) {
        boolean caseSensitive = MIRObjectCollections.__getSdkCaseSensitive();
        for (MIRObject other : getLinks(role(role)))
            if (other != target && other.getElementType() == target.getElementType()
                && (caseSensitive ? other.getName().equals(name) : other.getName().equalsIgnoreCase(name)))
                return true;
        return false;
    }

    protected boolean unlink(String role, MIRObject target) {
        return removeLink(role(role), target);
    }

    /**
     * Removes every link through the role.
     *
     * @return false if there was none
     */
    protected boolean unlinkAll(String role) {
        MIRRole linkRole = role(role);
        List<MIRObject> targets = getLinks(linkRole);
        for (MIRObject target : targets)
            removeLink(linkRole, target);
        return !targets.isEmpty();
    }

    protected boolean isLinked(String role, MIRObject target) {
        return target != null && holds(role(role), target);
    }

    @SuppressWarnings("unchecked")
    protected <T extends MIRObject> T linked(String role) {
        Object value = links.get(role(role));
        return (value instanceof MIRObject) ? (T) value : (value instanceof Set) ? (T) ((Set<?>) value).iterator().next() : null;
    }

    /**
     * @return the first object of the role with that name, compared as {@link MIRObjectCollections} says; with a null
     *         name, any object of the role (the first linked)
     */
    @SuppressWarnings("unchecked")
    protected <T extends MIRObject> T linked(String role, String name) {
        if (name == null)
            return getLinks(role(role)).isEmpty() ? null : (T) getLinks(role(role)).get(0);
        boolean caseSensitive = MIRObjectCollections.__getSdkCaseSensitive();
        for (MIRObject target : getLinks(role(role)))
            if (caseSensitive ? target.getName().equals(name) : target.getName().equalsIgnoreCase(name))
                return (T) target;
        return null;
    }

    /**
     * @return the objects of the role, sorted by id
     */
    @SuppressWarnings("unchecked")
    protected <T extends MIRObject> SortedSet<T> linkedSet(String role) {
        return new TreeSet<T>((List<T>) getLinks(role(role)));
    }

    protected <T extends MIRObject> Iterator<T> linkedIterator(String role) {
        return this.<T>linkedSet(role).iterator();
    }

    /**
     * @return the objects of the role by their Position attribute (unset: last), else in the order they were linked
     */
    @SuppressWarnings("unchecked")
    protected <T extends MIRObject> List<T> linkedByPosition(String role) {
        List<T> list = (List<T>) getLinks(role(role));
        list.sort(Comparator.comparingInt(o -> o.getAttribute("Position") != null ? o.getInt("Position") : Short.MAX_VALUE));
        return list;
    }

    protected int linkCount(String role) {
        Object value = links.get(role(role));
        return (value instanceof Set) ? ((Set<?>) value).size() : (value != null) ? 1 : 0;
    }
}
