/*
 * Static helpers for music downloads: external storage paths, a free-space check and size
 * formatting, plus a Handler that shows a toast for message codes 0 to 3. The paths, the
 * download-song helper and the Handler are all created when the class loads.
 */
package unnamed;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DownloadSongsHelper;

import java.io.File;
import java.text.DecimalFormat;

/** 音乐下载工具箱 */
public class MusicDownloadUtil {
    public static final String externalStorageRoot_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /** 音乐缓存目录 */
    public static final String downloadMusicDir = externalStorageRoot_path + "com.myyule.android" + "/downloadMusic/";
    /**
     * Built once at class load with the username current at that moment; a later account change
     * does not replace it.
     */
    private static DownloadSongsHelper downloadSongsHelper = new DownloadSongsHelper(AccountData
            .getInstance().getUsername());
    /**
     * 弹框提示工具
     */
    private static Handler handler = new Handler() {

        // Codes 0 to 3 each show a long toast with their own string resource, and any other code
        // is ignored. The Handler is bound to the Looper of the thread that loaded the class.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(MyApplication.instance,
                            MyApplication.instance.getString(R.string.file_is_exist_not_download),
                            Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(MyApplication.instance,
                            MyApplication.instance.getString(R.string.add_success),
                            Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(MyApplication.instance,
                            MyApplication.instance.getString(R.string.add_failed),
                            Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(MyApplication.instance,
                            MyApplication.instance.getString(R.string.m_change_setting),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @return 返回可以用的存储空间
     */
    public static long availableBytes() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        try {
            StatFs stat = new StatFs(path.toString());
            long blocks = stat.getAvailableBlocks();
            long size = stat.getBlockSize();
            // Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes give
            // 4096000; any RuntimeException from StatFs yields 0.
            return blocks * size;
        } catch (RuntimeException re) {
            return 0;
        }
    }
    /**
     * @return sdcard 挂载的状态
     */
    public static boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
        boolean isSdCardExit = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sdcard是否存在
        if (isSdCardExit) {
            return true;
        }
        return false;
    }
    /**
     * @param size
     * @return 转换存储空间数据显示
     */
    public static String formatSize(long size) {
        long mb = 1024 * 1024;
        long kb = 1024;
        DecimalFormat df = new DecimalFormat("#.##");
        StringBuilder sb = new StringBuilder("");
        // Picks the largest unit with a nonzero whole count: 1572864 gives 1.5MB (at most two
        // decimals, with the locale's separator), 1536 gives 1KB because KB is truncated, and 500
        // gives 500B.
        if (size / mb > 0) {
            sb.append(df.format((float) size / mb)).append("MB");
        } else if (size / kb > 0) {
            sb.append(size / kb).append("KB");
        } else {
            sb.append(size).append("B");
        }
        return sb.toString();
    }

}
