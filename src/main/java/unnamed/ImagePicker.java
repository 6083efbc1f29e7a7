package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;

/**
 * Reads the picture a picker or the crop screen returned, and for the head picture shows it, keeps
 * it as the user's avatar file and uploads it.
 */
public class ImagePicker {

    public static final String TAG = "ImagePicker";
    /** Result extra of the crop screen. */
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    public final Activity activity;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker getInstance(Activity activity) {
        return new ImagePicker(activity);
    }

    public static ImagePicker from(Activity activity) {
        return new ImagePicker(activity);
    }

    /** The file path of the returned picture (data uri or crop output); null if there is none. */
    public String getPath(Intent data) {
        return ImageUtils.getPathFromUri(activity, getUri(data));
    }

    /** The uri of the returned picture (data uri or crop output); null if there is none. */
    public Uri getUri(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            Parcelable out = data.getParcelableExtra(EXTRA_OUTPUT_URI);
            if (out instanceof Uri) {
                uri = (Uri) out;
            }
        }
        return uri;
    }

    /**
     * The picture read from the uri, for one without a file path (the crop's output, shared by
     * the app's file provider); bitmap when there is none.
     */
    public Bitmap read(Uri uri, Bitmap bitmap) {
        if (uri == null) {
            return bitmap;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            return picture != null ? picture : bitmap;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return bitmap;
        }
    }

    public String getPathFromIntent(Intent data) {
        return getPath(data);
    }

    /**
     * Takes the returned picture (or the given bitmap when the result has none), shows it in the
     * head view, stores it as the current user's avatar and uploads it in the background.
     */
    public void handleResult(int requestCode, Bitmap bitmap, Intent data, ImageView headView) {
        String path = getPath(data);
        Bitmap picture = path != null ? BitmapFactory.decodeFile(path) : read(getUri(data), bitmap);
        if (picture == null) {
            return;
        }
        if (headView != null) {
            headView.setImageBitmap(picture);
        }
        AccountData account = AccountData.getInstance();
        ImageUtils.saveBitmap(AccountLoginController.getHeadFile(account.getUsername(), ".png").getAbsolutePath(), picture);
        final String mobile = account.getBindphonenumber();
        if (mobile == null || mobile.length() == 0) {
            return;
        }
        ImageUtils.saveBitmap(HeadBitmapData.getBitmapLocalPath(mobile), picture);
        HeadBitmapData.getInstance().putBitmapIntoMap(mobile, picture);
        final String content = ImageUtils.bitmapToBase64(picture);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new OnconApiClient(activity).uploadContactPhoto(mobile, "1", content);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }).start();
    }

    public void onActivityResult(int requestCode, Bitmap bitmap, Intent data, ImageView headView) {
        handleResult(requestCode, bitmap, data, headView);
    }
}
