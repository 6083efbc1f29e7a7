/*
 * Handles taps on a blog item's media. If the item has an imagesJson array, its first entry is
 * played as a video; otherwise its photos open in a batch image viewer at the tapped position.
 * playVideo sends http URLs to an external viewer, plays cached files in VideoViewActivity, and
 * otherwise downloads the file into the cache. The inner handler then reacts to message codes to
 * replay the video, report a failure or hide the progress dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.VideoViewActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

public class MediaItemClickListener implements AdapterView.OnItemClickListener {
    public BlogItem media;
    public Context context;

    public MediaItemClickListener(Context c, BlogItem blog) {
        context = c;
        media = blog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A non-empty imagesJson means the item is a video, and only the first array element is
        // used. Parse or launch errors are logged, not thrown.
        if (!PinyinUtils.isEmpty(media.imagesJson)) {
            try {
                JSONArray array = new JSONArray(media.imagesJson);
                if (array.length() > 0) {
                    String video = array.getString(0);
                    playVideo(video);
                }
            } catch (Exception e) {
                Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
            }
        } else {
            if (media.photos != null && media.photos.size() > 0) {
                Intent pptIt = new Intent(context, Fc_ImageBatchShowActivity.class);
                Bundle data = new Bundle();
                data.putInt("position", position);
                data.putSerializable("photo_list", media.photos);
                pptIt.putExtras(data);
                ((Activity) context).startActivityForResult(pptIt, 20);
            }
        }
    }

    public final void playVideo(String video) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        // Extensions are matched case-insensitively. Any other extension leaves format empty,
        // which gives the bare type "video/".
        String format = "";
        if (video.toLowerCase().endsWith(".mp4")) {
            format = "mp4";
        } else if (video.toLowerCase().endsWith(".3gp")) {
            format = "3gp";
        } else if (video.toLowerCase().endsWith(".mov")) {
            format = "mov";
        } else if (video.toLowerCase().endsWith(".wmv")) {
            format = "wmv";
        }

        if (video.indexOf("http://") != -1) {
            it.setDataAndType(Uri.parse(video), "video/" + format);
            context.startActivity(it);
        } else {
            // 从缓存中找
            String videoPath = StringBuildUtils.append(new StringBuilder(), ApiVersion.cacheDir, video);
            // Nothing is played or downloaded when the resolved path lands outside the cache
            // directory, for example through ".." segments in the name.
            if (!isInsideCacheDir(videoPath)) {
                return;
            }
            boolean exists = StringBuildUtils.exists(videoPath);
            if (exists) {
                Intent videoIt = new Intent(context, VideoViewActivity.class);
                videoIt.putExtra("local_path", videoPath);
                context.startActivity(videoIt);
            } else {
                ((BaseActivity) context).showProgressDialog(R.string.wait, false);
                FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP);
                String url = StringBuildUtils.append(new StringBuilder(),
                        AppConstants.fileServerRoot, video);
                String localPath = StringBuildUtils.append(new StringBuilder(),
                        ApiVersion.cacheDir, video);
                File file = new File(localPath);
                File parent = file.getParentFile();
                // Missing parent folders are created first so the download can be written to
                // localPath.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                FileTransfer downloader = new FileTransfer();
                // The download uses the same cache path that the exists check read, so replaying
                // the video name after a successful download finds the file.
                downloader.download(url, localPath, new DownloadCallback(this, video));
            }
        }
    }

    /**
     * Both paths are made canonical so that ".." and links are resolved before the prefix test.
     * The added separator stops a sibling such as "cache2" from matching a base of "cache". An
     * IOException rejects the path.
     */
    private static boolean isInsideCacheDir(String path) {
        try {
            String base = new File(String.valueOf(ApiVersion.cacheDir)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this listener.
     */
    public DownloadHandler handler = new DownloadHandler();

    public class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 calls playVideo again with the file name in obj, which now finds the cached
            // file. Code 2 shows a download-failed toast, and code 3 hides the progress dialog.
            // Other codes are ignored.
            switch (msg.what) {
                case 1:
                    playVideo((String) msg.obj);
                    break;
                case 2:
                    ((BaseActivity) context)
                            .toastToMessage(R.string.download_failed);
                    break;
                case 3:
                    ((BaseActivity) context).hideProgressDialog();
                    break;
            }
        }
    }
}
