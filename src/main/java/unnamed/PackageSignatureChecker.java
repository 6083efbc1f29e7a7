/*
 * Reports whether an installed package carries a signature whose MD5 hex digest equals a fixed
 * expected value.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

public class PackageSignatureChecker {

    public static boolean isPackageSigned(Context context, String packageName) {
        // An empty or null name, or a package that is not installed, gives false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo packageInfo;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if (packageInfo.signatures != null) {
            Signature[] signatures = packageInfo.signatures;
            int count = signatures.length;
            int index = 0;

            while(index < count) {
                Signature signature = signatures[index];
                // One matching signature is enough; if none match, or the package reports no
                // signatures, the result is false.
                if (!"18da2bf10352443a00a5e046d9fca6bd".equals(Md5Util2.md5Hex(signature.toByteArray()))) {
                    ++index;
                    continue;
                }

                return true;
            }
        }

        return false;
    }
}
