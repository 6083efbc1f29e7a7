package unnamed;

import java.io.Serializable;

/**
 * The newest version the update server offers: version name, download url, release date, notes
 * and the force flag ("1" means the update may not be skipped).
 */
public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String version;
    public String url;
    public String date;
    public String content;
    public String forceFlag;

    /**
     * Whether an installed version is the offered one. Surrounding spaces are ignored; a missing
     * version is never the same.
     */
    public static boolean isSameVersion(String installed, String offered) {
        return installed != null && offered != null && installed.trim().equals(offered.trim());
    }

    @Override
    public String toString() {
        return "version=" + version + ", url=" + url + ", date=" + date + ", content=" + content
                + ", forceFlag=" + forceFlag;
    }
}
