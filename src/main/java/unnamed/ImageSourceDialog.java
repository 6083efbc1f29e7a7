/*
 * Shows a single-choice dialog offering camera or gallery as the image source, then starts the
 * matching activity for a result. It passes fromViewName on the activity's intent and notifies
 * each registered SelectionListener of the chosen index. The host activity must handle the request
 * codes used here when the image comes back.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.List;

public class ImageSourceDialog {
    public interface SelectionListener {
        void onSelected(int which);
    }

    public static String imagePath;

    public static Uri imageUri;
    public BaseActivity activity;
    public List<SelectionListener> listeners;
    public String fromViewName;

    public ImageSourceDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void showImageSourceDialog() {

        ContextThemeWrapper ctw = new ContextThemeWrapper(activity,
                android.R.style.Theme_Light);
        // The item order fixes the indexes the click handler switches on: 0 is camera, 1 is
        // gallery.
        String arr[] = new String[2];
        arr[0] = activity.getString(R.string.camera);
        arr[1] = activity.getString(R.string.gallery);
        ArrayAdapter itemsAdapter = new ArrayAdapter(ctw,
                android.R.layout.simple_list_item_1, arr);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle(R.string.camera_gallery_dialog_title);
        // A checked item of -1 means no entry is preselected, so the dialog waits for a tap.
        builder.setSingleChoiceItems(itemsAdapter, -1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The origin view name rides on the activity's own intent, so whoever
                        // handles the result can read it back later; an empty name is not stored.
                        if (!BaseStringUtils.isEmpty(fromViewName)) {
                            activity.getIntent().putExtra("fromViewName", fromViewName);
                        }
                        switch (which) {
                            case 0:

                                // Request code 1001 marks camera results in the activity's
                                // onActivityResult.
                                CameraLauncher.openCamera(activity, 1001);

                                break;
                            case 1:
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                                    intent.setType("image/*");
                                    // Request code 1002 marks gallery results; if the document
                                    // picker cannot be started, the user gets a read-failure toast
                                    // instead.
                                    activity.startActivityForResult(intent,
                                            1002);
                                } catch (Exception e) {
                                    activity.toastToMessage(R.string.read_photo_fail);
                                }
                                break;
                        }

                        // Listeners hear the chosen index after the camera or gallery launch has
                        // been attempted; a null list is simply skipped.
                        if (listeners != null) {
                            for (SelectionListener l: listeners) {
                                l.onSelected(which);
                            }
                        }
                    }
                });
        builder.show();
    }
}
