package unnamed;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.HashMap;

/**
 * The message-archive importer of the cloud settings: ZipMessageImporter with a callback of its
 * own (onSuccess with the imported messages by thread, onFailure).
 */
public class MsgZipImporter extends ZipMessageImporter {

    public interface Callback {
        void onSuccess(HashMap<String, SIXmppMessage> messageList);

        void onFailure();
    }

    public MsgZipImporter(Context context, final Callback callback) {
        super(context, new ZipMessageImporter.ImportCallback() {
            @Override
            public void onImported(HashMap<String, SIXmppMessage> messages) {
                callback.onSuccess(messages);
            }

            @Override
            public void onFailed() {
                callback.onFailure();
            }
        });
    }
}
