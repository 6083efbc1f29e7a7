/*
 * Builds a dialog that offers taking a photo, picking a local image, or a list of MMS templates.
 * The constructor inflates and wires everything, and show only displays it. Both buttons close the
 * dialog and start another screen through the activity, whose onActivityResult gets request code 1
 * for the camera or 1002 for the picker. Template rows come from MmsModelManager.createDefault,
 * with images read from the assets "mms/" folder. The onItemClick method here does nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.InputStream;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

public class MmsPicturePicker implements OnClickListener, OnItemClickListener {

    public BaseActivity activity;
    public Dialog dialog;

    public Button photoButton;
    public Button localPictureButton;

    public ListView listView = null;
    public AssetManager assets;
    public MmsModelManager model;

    public Handler handler;

    public MmsPicturePicker(BaseActivity activity) {
        this.activity = activity;
        assets = this.activity.getAssets();
        dialog = new Dialog(this.activity, android.R.style.Theme_Dialog);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.mas_mms_list, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, in the order left, top, right, bottom.
        params.setMargins(45, 120, 45, 60);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, params);

        photoButton = (Button)view.findViewById(R.id.mas_photo_button);
        localPictureButton = (Button)view.findViewById(R.id.mas_local_picture_button);

        listView = (ListView) view.findViewById(R.id.im_thread_list__list);
        listView.setOnItemClickListener(new PopupItemClickListener(this));

        model = MmsModelManager.createDefault();

        photoButton.setOnClickListener(this);
        localPictureButton.setOnClickListener(this);
        listView.setAdapter(new MmsListAdapter());
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isActivityFinishing() {
        Activity ownerActivity = dialog.getOwnerActivity();
        // Returns false when the dialog has no owner activity.
        return ownerActivity == null ? false : ownerActivity.isFinishing();

    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.mas_photo_button:
                // The dialog is closed before the next screen starts, so it is gone when the user
                // returns.
                dialog.dismiss();
                dialog.cancel();
                CameraLauncher.openCamera(activity, 1);
                break;
            case R.id.mas_local_picture_button:
                dialog.dismiss();
                dialog.cancel();
                pickLocalPicture();
                break;
        }
    }

    public void pickLocalPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int which, long position) {

    }

    public class MmsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null items list shows zero rows.
            return model.items==null? 0 : model.items.size();
        }

        @Override
        public Object getItem(int position) {
            return model.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                MmsModelItem item = model.items.get(position);
                convertView = LayoutInflater.from(activity).inflate(R.layout.mms_model_listitem, null);
                TextView titleView = (TextView) convertView.findViewById(R.id.mms_model_title);
                TextView messageView = (TextView) convertView.findViewById(R.id.mms_model_text);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.mms_model_img);
                titleView.setText(item.title);
                messageView.setText(item.content);
                InputStream in = assets.open("mms/"+ item.imageName);
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    imageView.setImageBitmap(bitmap);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
