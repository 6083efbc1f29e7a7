/*
 * Immutable holder for a media source's URL, length and MIME type; toString prints all three, with
 * the MIME field labelled "mime".
 */
package unnamed;

public class SourceInfo {
    public final String url;
    public final long length;
    public final String mimeType;

    public SourceInfo(String url, long length, String mediaType) {
        this.url = url;
        this.length = length;
        this.mimeType = mediaType;
    }

    @Override
    public String toString() {
        return "SourceInfo{" +
                "url='" + url + '\'' +
                ", length=" + length +
                ", mime='" + mimeType + '\'' +
                '}';
    }
}
