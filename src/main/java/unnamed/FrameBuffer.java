/*
 * Allocates three ARGB_8888 bitmaps sized FrameSize.width by FrameSize.height at construction,
 * each taking width × height × 4 bytes.
 */
package unnamed;

import android.graphics.Bitmap;

public class FrameBuffer {
    // 位图帧缓存
    public Bitmap[] bitmaps = null;

    public FrameBuffer()
    {
        // 缓存的位图数量
        bitmaps = new Bitmap[3];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = Bitmap.createBitmap(FrameSize.width, FrameSize.height, Bitmap.Config.ARGB_8888);
        }

        int[] pixels = new int[FrameSize.width * FrameSize.height];
    }
}
