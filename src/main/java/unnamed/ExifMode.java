package unnamed;

/**
 * When the compressor reads a picture's EXIF (for its rotation): SINGLE reads it for JPEG files.
 */
public enum ExifMode {
    SINGLE;

    public boolean needsExif(String path) {
        String p = path == null ? "" : path.toLowerCase(java.util.Locale.US);
        return p.endsWith(".jpg") || p.endsWith(".jpeg");
    }
}
