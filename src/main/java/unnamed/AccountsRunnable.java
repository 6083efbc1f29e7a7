/*
 * Runnable that holds an account array and, when run, passes it to the owning manager's listener
 * through onAccountsUpdated.
 */
package unnamed;

import android.accounts.Account;

public class AccountsRunnable
  implements Runnable
{
  public final Account[] accounts;
  public final AccountSyncManager owner;
  
  public AccountsRunnable(AccountSyncManager owner, Account[] accounts)
  {
    this.owner = owner;
    this.accounts = accounts;
  }
  
  @Override
  public void run()
  {
    owner.listener.onAccountsUpdated(accounts);
  }
}
