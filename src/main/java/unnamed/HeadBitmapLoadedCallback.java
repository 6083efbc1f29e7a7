/*
 * Reacts to a finished head bitmap load by sending message 6 to the activity's handler. The id and
 * bitmap are not put into the message.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;

import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.data.HeadBitmapData;

public class HeadBitmapLoadedCallback implements HeadBitmapData.LoadHeadBitmapCallback {

    public final SelfInfoActivity activity;

    public HeadBitmapLoadedCallback(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void headBitmapLoaded(String idString, Bitmap photo) {
        Message msg=new Message();
        msg.what=6;
        activity.handler.sendMessage(msg);
    }
}
