package unnamed;

import android.content.Context;
import android.os.Build;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Puts the native libraries of a plugin apk where its class loader looks for them: the lib/<abi>/
 * *.so entries of the first ABI of the device the apk carries are copied into the library folder.
 * A library already there with the same size is left as it is.
 */
public class PluginTracker {

    public static final PluginTracker instance = new PluginTracker();

    public void copyNativeLibs(Context context, String apk, String libDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(apk);
            String abi = null;
            for (String candidate : Build.SUPPORTED_ABIS) {
                if (hasAbi(zip, candidate)) {
                    abi = candidate;
                    break;
                }
            }
            if (abi == null) {
                return;
            }
            String prefix = "lib/" + abi + "/";
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.startsWith(prefix) || !name.endsWith(".so") || name.indexOf('/', prefix.length()) >= 0) {
                    continue;
                }
                File target = new File(libDir, name.substring(prefix.length()));
                if (target.exists() && target.length() == entry.getSize()) {
                    continue;
                }
                copy(zip.getInputStream(entry), target);
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private boolean hasAbi(ZipFile zip, String abi) {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.startsWith("lib/" + abi + "/") && name.endsWith(".so")) {
                return true;
            }
        }
        return false;
    }

    private void copy(InputStream in, File target) throws Exception {
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
