package unnamed;

import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * An intent that opens a local file with an app for its type (by the file name's extension).
 */
public class FileOpenUtil {

    public static Intent getOpenIntent(String path) {
        File file = new File(path);
        String ext = FileUtil.getFileType(file.getName()).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(CommonUtils.getFileUri(MyApplication.instance, file), mime == null ? "*/*" : mime);
        return intent;
    }

    public static Intent buildOpenIntent(String path) {
        return getOpenIntent(path);
    }
}
