/*
 * A JSON array that implements List by delegating every list operation to one backing list. The
 * no-argument and capacity constructors create a new ArrayList. The list constructor wraps the
 * given list directly, so changes made through either side are visible to both. Typed getters
 * fetch an element by index and convert it: getJsonObject through the inherited toJsonObject,
 * getString through JsonValueUtil.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class JsonArray extends JsonUtils implements List<Object>, Cloneable,
        RandomAccess, Serializable {

    /**
     * The backing list. Each constructor assigns items, list and elements to the same reference,
     * and all three are final.
     */
    public final List<Object> items;
    /** The same list as items, under the names other callers read it by. */
    public final List<Object> list, elements;

    /**
     * Both fields are transient, so Java serialization skips them and they come back null after
     * deserialization.
     */
    public transient Type javaType;

    public transient Object cachedObject;

    /**
     * Constructor.
     */
    public JsonArray() {
        this.items = new ArrayList<>(10);
        this.list = this.elements = this.items;
    }

    /**
     * Constructor.
     *
     * @param initialCapacity
     *            the initially capacity of this collection.
     */
    public JsonArray(final int initialCapacity) {
        this.items = new ArrayList<>(initialCapacity);
        this.list = this.elements = this.items;
    }

    /**
     * Constructor with a list.
     *
     * @param items
     *            the list.
     */
    public JsonArray(final List<Object> items) {
        // The caller's list becomes the backing store without a copy, so the caller and this array
        // mutate the same data.
        this.items = items;
        this.list = this.elements = this.items;
    }

    public JsonObject getJsonObject(final int index) {
        // An index outside the list fails inside the backing list's get.
        Object object = this.items.get(index);

        if (object instanceof JsonObject) {
            return (JsonObject) object;
        }

        // Other element types are converted and cast, but the converted object is not stored back,
        // so every call converts again and returns a different object.
        return (JsonObject) toJsonObject(object);
    }


    public boolean add(final Object e) {
        return this.items.add(e);
    }

    public boolean addAll(final Collection<? extends Object> c) {
        return this.items.addAll(c);
    }


    public String getString(final int index) {
        final Object object = this.items.get(index);

        // How the element becomes a string, null included, is left entirely to
        // JsonValueUtil.toStringValue.
        return JsonValueUtil.toStringValue(object);
    }


    public void clear() {
        this.items.clear();
    }

    public Object clone() {
        // The clone gets a new ArrayList with the same element references: adding or removing on
        // one array leaves the other alone, but nested objects are shared.
        return new JsonArray(new ArrayList<>(this.items));
    }

    public boolean contains(final Object o) {
        return this.items.contains(o);
    }

    public boolean containsAll(final Collection<?> c) {
        return this.items.containsAll(c);
    }

    public boolean equals(final Object o) {
        // Equality and hashCode both come from the backing list, so a JsonArray equals any List
        // holding the same elements in the same order.
        return this.items.equals(o);
    }

    public Object get(final int index) {
        return this.items.get(index);
    }

    public int hashCode() {
        return this.items.hashCode();
    }

    public int indexOf(final Object o) {
        return this.items.indexOf(o);
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public Iterator<Object> iterator() {
        return this.items.iterator();
    }

    public int lastIndexOf(final Object o) {
        return this.items.lastIndexOf(o);
    }

    public ListIterator<Object> listIterator() {
        return this.items.listIterator();
    }

    public boolean remove(final Object o) {
        return this.items.remove(o);
    }

    public boolean removeAll(final Collection<?> c) {
        return this.items.removeAll(c);
    }

    public boolean retainAll(final Collection<?> c) {
        return this.items.retainAll(c);
    }

    public Object set(final int index, final Object element) {
        return this.items.set(index, element);
    }

    public int size() {
        return this.items.size();
    }

    public List<Object> subList(final int fromIndex, final int toIndex) {
        // The sublist is a view of the backing list, and changes made through it write through.
        return this.items.subList(fromIndex, toIndex);
    }

    public Object[] toArray() {
        return this.items.toArray();
    }

    public void add(final int index, final Object element) {
        this.items.add(index, element);
    }

    public boolean addAll(final int index, final Collection<? extends Object> c) {
        return this.items.addAll(index, c);
    }

    public ListIterator<Object> listIterator(final int index) {
        return this.items.listIterator(index);
    }

    public Object remove(final int index) {
        return this.items.remove(index);
    }

    public <T> T[] toArray(final T[] a) {
        return this.items.toArray(a);
    }
    
}
