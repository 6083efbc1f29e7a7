package unnamed;

import java.util.HashMap;

/**
 * Told when a video conference's state or its live (main screen) broadcast changes. The
 * conference code calls onConfInfoChanged/onConfLive, which are refreshConfView and
 * onConfInfoUpdated of the listening screen.
 */
public interface ConfLiveListener {

    void refreshConfView();

    /** The conference attributes of the message (conf_id, live_list, conf_mode, ...). */
    void onConfInfoUpdated(HashMap<String, String> attributes);

    default void onConfInfoChanged() {
        refreshConfView();
    }

    @SuppressWarnings("unchecked")
    default void onConfLive(HashMap attributes) {
        onConfInfoUpdated(attributes);
    }
}
