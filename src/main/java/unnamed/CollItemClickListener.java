package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.MyCollTextActivity;
import com.ralreno.oncon.activity.MyCollVoiceActivity;
import com.ralreno.oncon.activity.MyCollectionsActivity;
import com.ralreno.oncon.activity.ShowImgActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.MyCollData;

/**
 * Opens a collected item: text and voice in their detail screens, a picture full size, a place on
 * the map.
 */
public class CollItemClickListener implements AdapterView.OnItemClickListener {
    public final MyCollectionsActivity activity;

    public CollItemClickListener(MyCollectionsActivity activity) {
        this.activity = activity;
    }

    public static boolean isType(MyCollData data, SIXmppMessage.ContentType type) {
        return String.valueOf(type.ordinal()).equals(data.contentType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyCollData data = activity.collList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("from", data.from);
        bundle.putString("groupname", data.groupName);
        bundle.putString("time", data.time);
        bundle.putString("colltime", data.collTime);
        Intent intent;
        if (isType(data, SIXmppMessage.ContentType.TYPE_TEXT)) {
            intent = new Intent(activity, MyCollTextActivity.class);
            bundle.putString("title", data.title);
            bundle.putString("textdetail", data.textContent);
        } else if (isType(data, SIXmppMessage.ContentType.TYPE_AUDIO)) {
            intent = new Intent(activity, MyCollVoiceActivity.class);
            bundle.putString("audiopath", data.voicePath);
            bundle.putString("audioFileId", data.voiceFileId);
            bundle.putSerializable("myCollData", data);
        } else if (isType(data, SIXmppMessage.ContentType.TYPE_IMAGE)) {
            intent = new Intent(activity, ShowImgActivity.class);
            bundle.putString("path", data.imagePath);
        } else if (isType(data, SIXmppMessage.ContentType.TYPE_LOC)) {
            intent = new Intent(activity, LocationQueryActivity.class);
            bundle.putString("LONGITUDE", data.locLong);
            bundle.putString("LATITUDE", data.locLan);
            bundle.putString("ADDRESS", data.locInfo);
        } else {
            return;
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
