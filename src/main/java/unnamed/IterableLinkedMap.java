/*
 * Keeps key/value entries in a doubly linked list from head to tail and lets callers walk the list
 * while entries are removed. Every iterator it hands out is registered as a RemovalListener in a
 * weak map. remove() notifies each listener before unlinking the entry, so an iterator whose
 * current or end entry disappears steps to a neighbour. Lookups are linear scans from head, and
 * equality compares entries pairwise in order by key and value.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableLinkedMap<K,V> implements Iterable<Map.Entry<K,V>>{
	public LinkedEntry<K, V> head;
	public LinkedEntry<K,V> tail;
	/**
	 * Used as a weak set where only the keys are read. An iterator that callers drop can be
	 * collected and then stops receiving removal notices.
	 */
	public WeakHashMap<RemovalListener<K,V>, Boolean> iterators = new WeakHashMap<RemovalListener<K,V>, Boolean>();
	/**
	 * Kept in step by remove(). equals compares it before walking either list.
	 */
	public int size = 0;
	/**
	 * Walks from head and returns the first entry whose stored key equals k, or null. Because the
	 * stored key's equals is called, a null k never matches.
	 */
	public LinkedEntry<K, V> find(K k) {
		LinkedEntry<K,V> find = head;
		while(find != null) {
			if(find.key.equals(k)) {
				break;
			}
			find = find.next;
		}
		return find;
	}
	@Override
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		if((obj instanceof IterableLinkedMap) == false) {
			return false;
		}
		IterableLinkedMap<K,V> that = (IterableLinkedMap<K,V>)obj;
		if(this.size != that.size) {
			return false;
		}
		// The sizes already match, so both lists are walked in step and the first pair that
		// differs by key or value makes the maps unequal. For example, [a=1, b=2] and [b=2, a=1]
		// are unequal.
		Iterator<Map.Entry<K,V>> thisItr = this.iterator();
		Iterator<Map.Entry<K,V>> thatItr = that.iterator();
		while(thisItr.hasNext() && thatItr.hasNext()) {
			Map.Entry<K,V> thisEntry = thisItr.next();
			Object thatEntry = thatItr.next();
			if((thisEntry == null && thatEntry != null) || (thisEntry != null && !thisEntry.equals(thatEntry))) {
				return false;
			}
		}
		return !(thisItr.hasNext() || thatItr.hasNext());
	}
	@Override
	public int hashCode() {
		// Sums the entry hashes, so maps that hold equal entries get equal hashes.
		int h = 0;
		Iterator<Map.Entry<K,V>> i = iterator();
		while(i.hasNext()) {
			h += i.next().hashCode();
		}
		return h;
	}
	/**
	 * Returns an ascending iterator from head to tail; it is registered so that removals keep it valid.
	 */
	@NonNull
	@Override
	public Iterator<Map.Entry<K,V>> iterator() {
		IterableLinkedMap.AscendingIterator<K, V> itr =  new AscendingIterator<K, V>(head, tail);
		iterators.put(itr, false);
		return itr;
	}
	/**
	 * Removes the entry for the given key after notifying all registered iterators.
	 *
	 * @return the removed value, or <code>null</code> if no entry has that key
	 */
	@SuppressWarnings("unchecked")
	public V remove(@NonNull K key) {
		LinkedEntry<K, V> entry = this.find(key);
		if(entry == null) {
			return null;
		}
		size --;
		// Listeners are told before the unlink, while entry.prev and entry.next still point at the
		// neighbours they must step to.
		if(!iterators.isEmpty()) {
			for(RemovalListener<K,V> itr : iterators.keySet()) {
				itr.onRemoved(entry);
			}
		}
		// A missing prev or next means the entry was the head or the tail, so that end pointer
		// moves inward.
		if(entry.prev != null) {
			entry.prev.next = entry.next;
		} else {
			head = entry.next;
		}
		if(entry.next != null) {
            entry.next.prev = entry.prev;
        } else {
            tail = entry.prev;
        }
		entry.prev = entry.next = null;
		return entry.value;
	}
	@Override
	public String toString() {
		// Each call also registers its iterator as a removal listener.
		StringBuilder b = StringBuildUtils.newBuilder("[");
		Iterator<Map.Entry<K, V>> itr = this.iterator();
		while(itr.hasNext()) {
			b.append(itr.next().toString());
			if(itr.hasNext()) {
				b.append(", ");
			}
		}
		b.append("]");
		return b.toString();
	}
	public ForwardIterator forwardIterator(){
		ForwardIterator itr = new ForwardIterator();
		this.iterators.put(itr, false);
		return itr;
	}
	public static class LinkedEntry<K,V> implements Map.Entry<K, V>{
		public @NonNull K key;
		public @NonNull V value;
		public LinkedEntry<K, V> next, prev;
		@Override
		public boolean equals(Object obj) {
			if(obj == this) {
				return true;
			}
			if((obj instanceof LinkedEntry)==false) {
				return false;
			}
			LinkedEntry<K,V> that = (LinkedEntry<K, V>) obj;
			// Key and value must both match. hashCode XORs the same two hashes, as the Map.Entry
			// contract requires.
			return this.key.equals(that.key) && this.value.equals(that.value);
		}
		@NonNull
		@Override
		public K getKey() {
			return key;
		}
		@NonNull
		@Override
		public V getValue() {
			return value;
		}
		@Override
		public int hashCode() {
			return key.hashCode() ^ value.hashCode();
		}
		@Override
		public V setValue(V arg0) {
			throw new UnsupportedOperationException("An entry modification is not supported");
		}
		@Override
		public String toString() {
			return this.key+"="+this.value;
		}
	}
	/**
	 * Walks from start to end inclusive, and subclasses fix the direction through prevOf and
	 * nextOf.
	 */
	public static abstract class BaseIterator<K,V> implements Iterator,RemovalListener<K,V>{
		public LinkedEntry<K,V> end, current;
		public BaseIterator(LinkedEntry<K, V> start, LinkedEntry<K,V> end) {
			this.end = end;
			this.current = start;
		}
		@Override
		public void onRemoved(@NonNull LinkedEntry<K, V> entry) {
			// Example with list A,B,C, current=B and end=C: removing C moves end to B and the walk
			// stops after B, while removing B moves current to C. When current and end are the
			// same entry, removing it nulls both and hasNext turns false.
			if(end == entry && entry == current){
				current = null;
				end = null;
			}
			if(end == entry) {
				end = this.prevOf(end);
			}
			if(current == entry) {
				current = ((current == end) || (end == null)) ? null : this.nextOf(current);
			}
		}
		@Override
		public boolean hasNext() {
			return current != null;
		}
		@Override
		public Object next() {
			LinkedEntry<K,V> current = this.current;
			// Advances first, then returns the entry held before the step.
			this.current = nextNode();
			return current;
		}
		public final LinkedEntry<K,V> nextNode(){
			// Returns null once end is reached, so the walk never passes end even when more
			// entries follow.
			if((current == end) || (end == null)){
	            return null;
	        }
	        return this.nextOf(current);
		}
		public abstract LinkedEntry<K, V> prevOf(LinkedEntry<K, V> end);
		public abstract LinkedEntry<K, V> nextOf(LinkedEntry<K, V> current);
	}
	public static class AscendingIterator<K,V> extends BaseIterator<K, V>{
		public AscendingIterator(LinkedEntry<K, V> start, LinkedEntry<K,V> end) {
			super(start, end);
		}

		@Override
		public LinkedEntry<K, V> prevOf(LinkedEntry<K, V> end) {
			return end.prev;
		}

		@Override
		public LinkedEntry<K, V> nextOf(LinkedEntry<K, V> current) {
			return current.next;
		}
	}
	/**
	 * Walks from a tail-side start toward a head-side end, so its predecessor link is next and its
	 * successor link is prev.
	 */
	public static class DescendingIterator<K,V> extends BaseIterator<K, V>{
		public DescendingIterator(LinkedEntry<K,V> start,LinkedEntry<K, V> end) {
			super(start, end);
		}
		@Override
		public LinkedEntry<K, V> prevOf(LinkedEntry<K, V> end) {
			return end.next;
		}
		@Override
		public LinkedEntry<K, V> nextOf(LinkedEntry<K, V> current) {
			return current.prev;
		}
	}
	/**
	 * Reads head and next links live rather than stopping at a fixed end, so entries linked after
	 * the iterator was made are still reached.
	 */
	public class ForwardIterator implements Iterator, RemovalListener<K,V>{
		public LinkedEntry<K,V> current;
		public boolean atStart = true;
		@Override
		public void onRemoved(@NonNull LinkedEntry<K, V> entry) {
			// Steps back to the removed entry's predecessor so that next() yields its successor.
			// With no predecessor it returns to the start state, and next() yields the new head.
			if(current == entry){
				current = current.prev;
				atStart = current == null;
			}
		}
		@Override
		public boolean hasNext() {
			if(atStart){
				return head != null;
			}
			return current != null&&current.next!=null;
		}
		@Override
		public Object next() {
			if(atStart){
				atStart = false;
				this.current = head;
			}
			else {
				this.current = (current != null) ? current.next : null;
			}
			return this.current;
		}
	}
	public interface RemovalListener<K,V>{
		public void onRemoved(@NonNull LinkedEntry<K, V> entry);
	}
	
}
