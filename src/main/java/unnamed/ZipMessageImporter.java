package unnamed;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.syncmsg.SyncMsgController;

import java.io.File;
import java.util.HashMap;

/**
 * Imports a downloaded message archive (the server's zip of p2p.txt / group.txt) into the history
 * through SyncMsgController, and reports the latest imported message of each thread, or a failure
 * (the zip could not be opened or read).
 */
public class ZipMessageImporter extends SyncMsgController {

    public enum ImportType {
        P2P, GROUP, ALL
    }

    public interface ImportCallback {
        void onImported(HashMap<String, SIXmppMessage> messages);

        void onFailed();
    }

    public ZipMessageImporter(Context context, final ImportCallback callback) {
        super(context, new SyncMsgController.SyncMsgIsOverInterface() {
            @Override
            public void finish(HashMap<String, SIXmppMessage> mDatas) {
                callback.onImported(mDatas);
            }

            @Override
            public void fails() {
                callback.onFailed();
            }

            @Override
            public void error() {
                callback.onFailed();
            }
        });
    }

    public void importZip(File zipFile, ImportType type) {
        unzip_Insert(zipFile, SyncMsgController.P2PorGroup.valueOf(type.name()));
    }
}
