package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.net.NetInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login the start screen (auto-login) and the login screens rest on: the result codes, and
 * what a successful login leaves in the current and the saved account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountLoginControllerTest.App.class)
public class AccountLoginControllerTest {

    /** Publishes itself and its preferences; the app's own start-up is left out. */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            instance = this;
            prefHelper = new LocalPrefs(this);
        }
    }

    private Backend backend;
    private AccountLoginController controller;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        NetInterface.address = backend.base() + "/plugins/contacts/apis";
        NetInterface.address_new1 = backend.base() + "/apis";
        controller = new AccountLoginController(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        backend.stop();
        DatabaseMan.getInstance().close();
    }

    private String register(String mobile) {
        NetInterface net = new NetInterface(ApplicationProvider.getApplicationContext());
        net.sendVerifyCode(mobile);
        return (String) net.registerMobile(mobile, backend.verifyCodes.get(mobile)).getObj();
    }

    private static AccountData account(String username, String password) {
        AccountData account = AccountData.getInstance();
        account.clearCurrAcc();
        account.setLoginType("0");
        account.setUsername(username);
        account.setPassword(password);
        return account;
    }

    /** "0": the reply fills the current account, which becomes the most recent login. */
    @Test
    public void loginFillsAndSavesTheAccount() {
        String password = register("13800000011");

        String[] result = controller.doLogin(account("13800000011", password), 30000, "");

        assertEquals("0", result[0]);
        assertEquals("13800000011", AccountData.getInstance().getBindphonenumber());
        assertTrue(AccountData.getInstance().getSessionId().length() > 0);
        assertEquals("13800000011", new AccountHelper().findRecentLogin().get(0).getUsername());
        assertEquals("13800000011", AccountData.getInstance().getLastUsername());
    }

    /** A refused login gives the server's status and text and saves nothing. */
    @Test
    public void refusedLoginGivesServerStatus() {
        String password = register("13800000012");

        String[] result = controller.doLogin(account("13800000012", password + "x"), 30000, "");

        assertEquals("1", result[0]);
        assertTrue(result[1].length() > 0);
        assertEquals(0, new AccountHelper().findRecentLogin().size());
    }

    /** Without an answer a saved account logs in offline ("-1"); an unknown one gives "unknown". */
    @Test
    public void noAnswerUsesTheSavedAccount() {
        String password = register("13800000013");
        assertEquals("0", controller.doLogin(account("13800000013", password), 30000, "")[0]);
        backend.stop();

        assertEquals("-1", controller.doLogin(account("13800000013", password), 2000, "")[0]);
        assertEquals("13800000013", AccountData.getInstance().getBindphonenumber());
        assertEquals("unknown", controller.doLogin(account("13800000019", "pw"), 2000, "")[0]);
    }
}
