// Stand-in for the liblinphone factory: makes addresses.
package org.linphone.core;

public class Factory {

    private static final Factory INSTANCE = new Factory();

    public static Factory instance() {
        return INSTANCE;
    }

    public Address createAddress(String address) {
        return new Address(address);
    }
}
