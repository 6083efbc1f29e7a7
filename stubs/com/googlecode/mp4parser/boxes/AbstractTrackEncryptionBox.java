// Stand-in for the isoparser track encryption box base: a box named by its four-character type.
package com.googlecode.mp4parser.boxes;

public abstract class AbstractTrackEncryptionBox {

    public final String type;

    protected AbstractTrackEncryptionBox(String type) {
        this.type = type;
    }
}
