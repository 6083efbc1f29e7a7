/*
 * Turns an incoming Android share intent into an ExtraShareData record. parseShareIntent reads the
 * intent extras: a stream goes through fillShareData, which sorts it by MIME type into image
 * paths, a video path with a saved cover image, or a plain file path, while SEND text is split
 * into a title and a link. Each URI is resolved by getPathFromUri, and outsideDataDir drops paths
 * that fall inside the app's own data directory. isFastClick is a separate one-second debounce
 * that keeps its state in a static timestamp.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.ExtraShareData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShareIntentParser {
    /**
     * Time of the last click accepted by isFastClick; being static, it is shared by every caller
     * in the process.
     */
    public static long lastClickTime;
    public static final String thumbDir0;
    public static final String thumbDir1;

    static {
        // Both thumbnail directory strings are built through StringBuildUtils from a leading
        // slash, AppConstants.APP_FOLDER and a pic/thumb0 or pic/thumb1 suffix.
        StringBuilder builder = new StringBuilder();
        StringBuildUtils.append(builder, "/");
        thumbDir0 = StringBuildUtils.appendToString(builder, AppConstants.APP_FOLDER, "/pic/thumb0/");
        StringBuilder builder1 = new StringBuilder();
        StringBuildUtils.append(builder1, "/");
        thumbDir1 = StringBuildUtils.appendToString(builder1, AppConstants.APP_FOLDER, "/pic/thumb1/");
    }

    /**
     * Returns true for a click less than 1000 ms after the last accepted one, without moving the
     * timestamp: clicks at 0, 600 and 1100 ms give false, true, false, because 1100 is still
     * measured from 0.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The do-while(false) lets each failed check break straight to the return. A null intent or
     * null extras gives result -1, and an intent that matches no branch keeps whatever result a
     * new ExtraShareData holds.
     */
    public static ExtraShareData parseShareIntent(Context mContext, Intent intent, boolean timeline) {
        final ExtraShareData shareData = new ExtraShareData();
        do {
            if (intent == null) {
                shareData.result = -1;
                break;
            }

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                shareData.result = -1;
                break;
            }

            String mimeType = intent.getType();

            String action = intent.getAction();
            // For ACTION_SEND the stream is handled first and the text second, so when both are
            // present the text branch overwrites result and mimeType.
            if (Intent.ACTION_SEND.equals(action)) {
                if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                    fillShareData(mContext, bundle, mimeType, shareData);
                }

                if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                    CharSequence sharedText = bundle.getCharSequence(Intent.EXTRA_TEXT);
                    String text = sharedText == null ? "" : sharedText.toString();
                    int http = text.indexOf("http");
                    if (http > -1) {
                        String title = text.substring(0, http);
                        String url = text.substring(http);
                        if (title.isEmpty()) {
                            title = mContext.getString(R.string.extra_share_deafult_text);
                        }

                        // Result 13 marks a link share, and the link is carried in a ShareDialog
                        // whose platform depends on timeline.
                        shareData.result = 13;

                        ShareDialog shareDialog = new ShareDialog(mContext);
                        shareDialog.setContent("", title, title, "", "", url, "",
                                13, true);
                        if (timeline) {
                            shareDialog.platform =
                                    ShareDialog.SharePlatform.SEND_FRIEND_CIRCLE;
                        } else {
                            shareDialog.platform = ShareDialog.SharePlatform.SEND_FRIEND;
                        }

                        shareData.title = title;
                        shareData.brief = title;
                        shareData.content_url = url;
                        shareData.sharePopupWindow = shareDialog;

                    } else {
                        // Text without any "http" is passed through whole as the title, with
                        // result 23.
                        shareData.title = text;
                        shareData.result = 23;
                    }
                    shareData.mimeType = mimeType;
                }
            } else if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                fillShareData(mContext, bundle, mimeType, shareData);
            }
        } while (false);

        return shareData;
    }

    /**
     * Fills shareData from the EXTRA_STREAM value according to mimeType. Images accept either a
     * single Uri or a list of them, while videos and other files use only a single Uri.
     */
    public static void fillShareData(Context mContext, Bundle bundle, String mimeType, ExtraShareData shareData) {
        ArrayList<String> picUrls = new ArrayList<>();
        Object object = bundle.get(Intent.EXTRA_STREAM);
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            if (object instanceof Uri) {
                picUrls.add(getPathFromUri((Uri) object, mContext));
            } else {
                for (Uri uri : (List<Uri>) object) {
                    picUrls.add(getPathFromUri(uri, mContext));
                }
            }
            // picUrls, result 23, mimeType and the original flag are set only when at least one
            // URI was read, so an empty list leaves shareData unchanged.
            if (picUrls.size() > 0) {
                shareData.picUrls = picUrls;
                shareData.result = 23;
                shareData.mimeType = mimeType;
                shareData.original_isSelected = bundle.getBoolean("original_isSelected", false);
            }
        } else if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
            // The assignment inside the condition stores the resolved path. The cover step runs
            // only for a single Uri with a non-null path, yet result 23 is set either way.
            if (object instanceof Uri
                    && (shareData.videoPath = getPathFromUri((Uri) object, mContext)) != null) {

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap mBitmap;
                try {
                    retriever.setDataSource(shareData.videoPath);
                    mBitmap = retriever.getFrameAtTime();
                } finally {
                    // release runs in finally so the retriever is freed even if reading the frame
                    // throws; errors from release are only logged.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        Log.error(e);
                    }
                }

                String parent = new File(shareData.videoPath).getParent();
                String name = "";

                // Takes the file name without its extension: "/sdcard/DCIM/clip.mp4" has its last
                // slash at 12 and its last dot at 17, giving "clip"; in "/a.b/clip" the last dot
                // comes before the last slash, so all of "clip" is kept.
                String lastPart = shareData.videoPath;
                int start = lastPart.lastIndexOf("/");
                int index = lastPart.lastIndexOf(".");

                if (start >= 0) {
                    if (start > index) {
                        name = lastPart.substring(start + 1).trim();
                    } else {
                        name = lastPart.substring(start + 1, index).trim();
                    }
                } else if (index >= 0) {
                    name = lastPart.substring(0, index).trim();
                } else {
                    name = lastPart.trim();
                }
                // 封面图像保存在视频所在目录
                String thumbDir = StringBuildUtils.appendToString(StringBuildUtils.newBuilder(parent),
                        File.separator, name, ".png");

                // Saving the cover is best effort: any failure is swallowed, and videoAlbum is
                // still set to the expected .png path beside the video.
                try {
                    BitmapFileCache.getInstance().saveBitmap(mContext, thumbDir, name, mBitmap);
                } catch (Throwable e) {
                }
                shareData.videoAlbum = thumbDir;
            }
            shareData.result = 23;
            shareData.mimeType = mimeType;
        } else {
            // For any other or missing MIME type, only a single Uri yields filePath, and result 23
            // is set regardless.
            if (object instanceof Uri) {
                shareData.filePath = getPathFromUri((Uri) object, mContext);
            }
            shareData.result = 23;
            shareData.mimeType = mimeType;
        }
    }

    /**
     * Returns a file path for uri, or null. URIs with no scheme or the file scheme use the URI
     * path, content URIs of other authorities read the MediaStore DATA column, and each of these
     * passes through outsideDataDir; the app's own provider authority is resolved through
     * FileProvider internals.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        String result = null;
        if (uri == null) {
            return result;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            result = outsideDataDir(uri.getPath(), context);
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            result = outsideDataDir(uri.getPath(), context);
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String authority = context.getPackageName() + ".provider";
            // The authority comparison ignores case, so a differently cased "<package>.provider"
            // also takes this branch.
            if (authority.equalsIgnoreCase(uri.getAuthority())) {
                try {
                    // Scans the providers of installed packages for one whose authority equals the
                    // URI's and whose class is FileProvider itself.
                    final List<PackageInfo> packageInfos = context.getPackageManager().
                            getInstalledPackages(PackageManager.GET_PROVIDERS);
                    if (packageInfos == null)
                        return result;
                    final String metaDataKey = FileProvider.class.getName();
                    OUT:
                    for (PackageInfo presentPackageInfo : packageInfos) {
                        final ProviderInfo[] providers = presentPackageInfo.providers;
                        if (providers != null) {
                            for (ProviderInfo providerInfo : providers) {
                                if (uri.getAuthority().equals(providerInfo.authority)) {
                                    if (providerInfo.name.equalsIgnoreCase(metaDataKey)) {
                                        final Class<?>[] paramClasses = {Context.class, String.class};

                                        try {
                                            // Reflectively calls FileProvider's static method "a"
                                            // with the context and authority, then calls
                                            // getFileForUri on the returned PathStrategy object to
                                            // map the URI to a File.
                                            Method method = FileProvider.class.getDeclaredMethod("a", paramClasses);
                                            method.setAccessible(true);
                                            final Object pathStrategy = method.invoke(null,
                                                    context, uri.getAuthority());

                                            if (pathStrategy == null)
                                                continue OUT;

                                            method = Class.forName(FileProvider.class.getName() +
                                                    "$PathStrategy")
                                                    .getDeclaredMethod("getFileForUri", new Class<?>[]{Uri.class});
                                            method.setAccessible(true);

                                            final Object file = method.invoke(pathStrategy, uri);
                                            if (file instanceof File) {
                                                return ((File) file).getAbsolutePath();
                                            }
                                        } catch (Throwable e) {
                                            Log.error(e);
                                        }
                                        // Once the matching FileProvider has been tried, whether
                                        // or not it succeeded, the search moves on to the next
                                        // package. A matching authority with a different class
                                        // name only ends the scan of this package's providers.
                                        continue OUT;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If no provider produced a File, this branch returns null rather than falling
                // back to the content resolver.
                return result;
            } else {
                ContentResolver resolver = context.getContentResolver();
                // Only the first row's DATA column is read; an empty cursor or a missing column
                // leaves the result null, and the cursor is closed after reading.
                Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (index > -1) {
                            result = outsideDataDir(cursor.getString(index), context);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Returns path unchanged unless its canonical form is the app's data directory or lies beneath
     * it; in that case, or when canonicalising fails, it returns null. Canonical paths resolve
     * symlinks and "..", and the separator check keeps sibling names out: with base
     * /data/data/pkg, /data/data/pkg/files/x is rejected while /data/data/pkg2/x is kept.
     */
    private static String outsideDataDir(String path, Context context) {
        if (path == null) {
            return null;
        }
        try {
            String base = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.equals(base) || target.startsWith(base + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }
}
