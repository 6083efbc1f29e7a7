/*
 * Immutable result for one permission: its name, whether it was granted, and whether a rationale
 * should be shown. Equality and hashing use all three fields.
 */
package unnamed;

public class PermissionState {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;


    public PermissionState(String name,boolean granted,boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals a PermissionState.
        if (o == null || PermissionState.class != o.getClass()) {
            return false;
        }

        final PermissionState that = (PermissionState) o;

        if (granted != that.granted) {
            return false;
        }
        if (shouldShowRationale != that.shouldShowRationale) {
            return false;
        }
        // name must be non-null here and in hashCode, or a NullPointerException follows.
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Uses the usual 31-multiplier scheme. For example, name "a" (hash 97) with granted true
        // and no rationale gives (97 * 31 + 1) * 31 + 0 = 93248.
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("Permission{")
                .append("name='")
                .append(name)
                .append('\'')
                .append(", granted=")
                .append(granted)
                .append(", shouldShowRequestPermissionRationale=")
                .append(shouldShowRationale)
                .append('}')
                .toString();
    }
}
