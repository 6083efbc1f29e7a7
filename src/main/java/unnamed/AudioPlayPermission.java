package unnamed;

import android.view.View;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;

/**
 * Plays a voice message once storage may be used: the tapped voice view starts (or stops) its
 * recording, which is downloaded first when it is not on the device yet. Refused, nothing plays.
 */
public class AudioPlayPermission implements PermissionCallback {

    public final MessageClickHandler handler;
    public final SIXmppMessage message;
    public final View view;

    public AudioPlayPermission(MessageClickHandler handler, SIXmppMessage message, View view) {
        this.handler = handler;
        this.message = message;
        this.view = view;
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        if (!(view instanceof MiniIlbcPlayerView)) {
            return;
        }
        final MiniIlbcPlayerView player = (MiniIlbcPlayerView) view;
        if (handler.chatManager != null) {
            handler.chatManager.audioPlayerView = player;
        }
        if (message.audioPath != null && new File(message.audioPath).exists()) {
            player.togglePlayback();
            return;
        }
        player.showLoading();
        message.downloadFile(MyApplication.getInstance(), SIXmppMessage.DownloadType.TYPE_AUDIO,
                new SIXmppMessage.OnDownloadFileFinishListener() {
                    @Override
                    public void onDownloadFinish(SIXmppMessage msg, boolean isSuccess) {
                        player.showIdle();
                        if (isSuccess) {
                            player.post(new Runnable() {
                                @Override
                                public void run() {
                                    player.togglePlayback();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onDenied(String[] permissions) {
    }
}
