// Stand-in for the ringdroid AMR reader: counts the frames of an AMR-NB file from each frame header (frame sizes per 3GPP TS 26.101).
package com.ringdroid.soundfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CheapAMR {

    /** Speech bytes after the one-byte frame header, by frame type 0..15 (-1: not used in AMR-NB). */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, -1, -1, -1, -1, -1, -1, 0};
    private static final byte[] MAGIC = "#!AMR\n".getBytes();

    private int numFrames;

    public void ReadFile(File file) throws IOException {
        numFrames = 0;
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            for (byte m : MAGIC) {
                if (in.read() != (m & 0xff)) {
                    throw new IOException("not an AMR-NB file: " + file);
                }
            }
            byte[] frame = new byte[32];
            int header;
            while ((header = in.read()) >= 0) {
                int size = FRAME_BYTES[(header >> 3) & 0x0f];
                if (size < 0) {
                    break;
                }
                if (in.read(frame, 0, size) < size) {
                    break;
                }
                numFrames++;
            }
        } finally {
            in.close();
        }
    }

    public int getNumFrames() {
        return numFrames;
    }
}
