/*
 * Builds a cache key from a base key and request flags, adding the width and height from dimens
 * only when fadeIn is off.
 */
package unnamed;

public class KeyFormatter {

    /**
     * dimens needs at least two entries even when fadeIn is on; for example, key "a", {100,200},
     * resize false, skip true gives "a=100_200_false_true".
     */
    public String formatKey(int[] dimens, String key, ImageRequest req) {
        final int width = dimens[0];
        final int height = dimens[1];
        StringBuilder buf = new StringBuilder();
        if(req.fadeIn){
        	buf.append(key);
        	buf.append("_").append(req.resizeEnabled).append("_").append(req.skipMemory);
        }else{
        	buf.append(key);
            buf.append("=");
        	buf.append(width).append('_').append(height).append('_').append(req.resizeEnabled).append('_').append(req.skipMemory);
        }
        return buf.toString();
    }
}
