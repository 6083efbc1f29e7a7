package unnamed;

/**
 * Expected state of a declared service: enabled flag, exported flag (checked) and required
 * permission (text).
 */
public class ServiceItemState extends ComponentItemState {

    public ServiceItemState(String name, boolean enabled, boolean exported, String permission) {
        super(name, enabled, exported, permission);
    }
}
