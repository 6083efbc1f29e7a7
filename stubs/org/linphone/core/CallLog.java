// Stand-in for a liblinphone call log: direction and the two addresses (both the 4.x and the older accessor names are called).
package org.linphone.core;

public class CallLog {

    private final Call.Dir dir;
    private final Address from;
    private final Address to;

    CallLog(Call.Dir dir, Address from, Address to) {
        this.dir = dir;
        this.from = from;
        this.to = to;
    }

    public Call.Dir getDir() {
        return dir;
    }

    public CallDirection getDirection() {
        return dir == Call.Dir.Incoming ? CallDirection.Incoming : CallDirection.Outgoing;
    }

    public Address getFromAddress() {
        return from;
    }

    public Address getToAddress() {
        return to;
    }

    public Address getFrom() {
        return from;
    }

    public Address getTo() {
        return to;
    }
}
