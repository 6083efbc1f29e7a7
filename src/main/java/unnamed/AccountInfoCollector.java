/*
 * Builds a string of up to ten device accounts for a device-information source with type code 7
 * and the Account channel. It can also report whether this package holds the GET_ACCOUNTS
 * permission.
 */
package unnamed;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class AccountInfoCollector extends BaseDeviceInfo {

    public AccountInfoCollector(Context c, int type) {
        super(c, type);
    }

    @Override
    public int getTypeCode() {
        return 7; // 账户 | account
    }

    @Override
    public ChannelType getSourceKind() {
        return ChannelType.Account;
    }

    @Override
    public String collectAccounts() {
        StringBuilder sb = new StringBuilder();
        try {
            AccountManager m = AccountManager.get(context);
            Account[] accounts = m.getAccounts();
            for (int i = 0; i < Math.min(accounts.length, 10); i++){
                Account ac = accounts[i];
                if (i > 0) {
                    sb.append(";");
                }

                String name = ac.name;
                String type = ac.type;
                sb.append(name);
                sb.append(",");
                sb.append(type);
            }
        } catch (Throwable ignore) {

        }
        return sb.toString();
    }

    @Override
    public boolean hasPermission() {
        PackageManager pm = context.getPackageManager();
        // The check is made against this app's own package name.
        int g = pm.checkPermission(Manifest.permission.GET_ACCOUNTS, context.getPackageName());
        return g == PackageManager.PERMISSION_GRANTED;
    }
}
