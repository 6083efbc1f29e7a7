package unnamed;

import com.ralreno.oncon.data.PublicAccountData;

/**
 * Told (under "LISTENER_PUBLIC_ACCOUNT_SYN") when a public account is followed or dropped by a
 * server notice.
 */
public interface PublicAccountSyncListener {

    void onAccountAdded(PublicAccountData account);

    void onAccountRemoved(String accountId);
}
