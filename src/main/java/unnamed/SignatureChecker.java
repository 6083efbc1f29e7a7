package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.security.MessageDigest;

/**
 * 安装包签名校验: the SHA-1 of the installed package's signing certificate, in upper-case hex
 * without separators, beside the value the build expects. The caller compares the two.
 */
public class SignatureChecker {

    /** SHA-1 of the package's first signing certificate; "" when it cannot be read. */
    public String certificateSha1 = "";
    /** The expected SHA-1; null when none was given. */
    public String expectedSha1;

    public SignatureChecker(Context context, String expectedSha1) {
        this.expectedSha1 = TextUtils.isEmpty(expectedSha1) ? null : expectedSha1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] digest = md.digest(signatures[0].toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02X", b & 0xff));
                }
                certificateSha1 = sb.toString();
            }
        } catch (Exception e) {
            Log.e("SignCheck", e.getMessage(), e);
        }
    }
}
