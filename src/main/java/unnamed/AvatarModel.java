package unnamed;

/**
 * What Glide loads for a contact's head picture: the number, and the picture's address when the
 * server gave one. Equal numbers and addresses are the same cache entry.
 */
public class AvatarModel {

    public final String mobile;
    public String url;

    public AvatarModel(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AvatarModel)) {
            return false;
        }
        AvatarModel other = (AvatarModel) o;
        return eq(mobile, other.mobile) && eq(url, other.url);
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (mobile == null ? 0 : mobile.hashCode()) * 31 + (url == null ? 0 : url.hashCode());
    }

    @Override
    public String toString() {
        return "AvatarModel(" + mobile + "," + url + ")";
    }
}
