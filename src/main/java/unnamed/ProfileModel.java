package unnamed;

/**
 * What Glide loads for a person's head picture: the person's number. Equal numbers are the same
 * cache entry.
 */
public class ProfileModel {

    public final String mobile;

    public ProfileModel(String mobile) {
        this.mobile = mobile == null ? "" : mobile;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileModel && ((ProfileModel) o).mobile.equals(mobile);
    }

    @Override
    public int hashCode() {
        return mobile.hashCode();
    }
}
