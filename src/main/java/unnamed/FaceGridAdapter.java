package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.List;

/**
 * One page of the face panel. In the normal class (type position 0) a tap puts the face's code
 * ([name]) into the input field; in the other classes a tap sends the face as a dynamic expression
 * to the chat (group or single). The class's trailing isSpec entry is a placeholder.
 */
public class FaceGridAdapter extends BaseAdapter {

    /** Hears that the face groups changed. */
    public interface FaceGroupListener {
        void onFaceGroupChanged();
    }

    public final Context context;
    public final String className;
    public final List<GifFaceData> faces;
    public final List<SIXmppMessage> messages;
    public final String myNumber;
    public final SIXmppThreadInfo.Type type;
    public final int typePosition;
    public final EditText input;
    public final FaceGroupListener listener;
    public SIXmppChat chat;
    public SIXmppGroupChat groupChat;
    public String chatId;

    public FaceGridAdapter(Context context, String className, List<GifFaceData> faces, List<SIXmppMessage> messages,
            String myNumber, SIXmppThreadInfo.Type type, int typePosition, EditText input, FaceGroupListener listener) {
        this.context = context;
        this.className = className;
        this.faces = faces;
        this.messages = messages;
        this.myNumber = myNumber;
        this.type = type;
        this.typePosition = typePosition;
        this.input = input;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView v = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        final GifFaceData face = faces.get(position);
        if (face.isSpec) {
            v.setImageDrawable(null);
            v.setOnClickListener(null);
            return v;
        }
        FaceHelper.loadPicByGlide(context, face.image_url, null, R.drawable.btn_im_face, v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick(face);
            }
        });
        return v;
    }

    private void pick(GifFaceData face) {
        if (typePosition == 0) {
            input.getText().insert(input.getSelectionStart(), "[" + face.image_name + "]");
            return;
        }
        if (groupChat != null) {
            groupChat.sendDynExpMessage(face.image_url, face.image_name);
        } else if (chat != null) {
            chat.sendDynExpMessage(face.image_url, face.image_name);
        }
    }
}
