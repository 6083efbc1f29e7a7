/*
 * A bounded, synchronized FIFO of Event wrappers. enqueue wraps any object with type 0 and drops
 * the oldest entry once more than 100 are held. drain hands over the whole list and replaces it
 * with an empty one, so callers can iterate the result without holding the lock.
 */
package unnamed;

import java.util.LinkedList;

public class EventQueue {

    public static class Event {

        public int type;

        public String tag;

        public Object payload;

        public Event(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        /**
         * The process-wide queue instance, reached as EventQueue.Event.shared.
         */
        public static final EventQueue shared = new EventQueue();
    }

    public LinkedList<Event> events = new LinkedList<Event>();

    public synchronized void enqueue(Object event) {
        events.add(new Event(0, event));
        // Example: the 101st add raises the size to 101, the oldest entry is removed, and 100
        // remain.
        if (events.size() > 100) {
            events.removeFirst();
        }
    }

    public synchronized int size() {
        return events.size();
    }

    public synchronized LinkedList<Event> drain() {
        LinkedList<Event> dr = events;
        events = new LinkedList<Event>();
        return dr;
    }
}
