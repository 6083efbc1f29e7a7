package unnamed;

import com.ralreno.oncon.app.conf.ConfActivity;

/**
 * The conference screen's video tap handler (VideoClickHandler).
 */
public class VideoClickListener extends VideoClickHandler {

    public VideoClickListener(ConfActivity activity) {
        super(activity);
    }
}
