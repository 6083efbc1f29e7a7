package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.LoginSessionTest;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login the login screen rests on (AccountLoginController): what a successful login leaves in
 * the current and the saved account and the login state, that a refused one saves nothing, and
 * that without an answer a saved account logs in offline while an unknown one is told so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AccountLoginControllerTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    /** The login screen the start opens: mobile, password, login. */
    private static UI_LoginActivity tryLogin(String mobile, String password) throws Exception {
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.submitLogin(login, mobile, password);
        return login;
    }

    @Test
    public void loginFillsAndSavesTheAccount() throws Exception {
        driver.backend.register("13900010051", "secret1");
        LoginSessionTest.login("13900010051", "secret1");

        assertEquals("13900010051", AccountData.getInstance().getBindphonenumber());
        assertTrue(AccountData.getInstance().getSessionId().length() > 0);
        assertEquals("13900010051", new AccountHelper().findRecentLogin().get(0).getUsername());
        assertEquals("13900010051", AccountData.getInstance().getLastUsername());
        assertTrue(AppConstants.loggedIn);
    }

    @Test
    public void refusedLoginSavesNothing() throws Exception {
        driver.backend.register("13900010052", "secret2");
        tryLogin("13900010052", "wrong2");

        StartDriver.waitFor("the refusal", () -> "wrong user name or password".equals(StartDriver.lastToast()));
        assertEquals(0, new AccountHelper().findRecentLogin().size());
        assertNull(StartDriver.nextStarted(500));
    }

    @Test
    public void noAnswerUsesTheSavedAccount() throws Exception {
        driver.backend.register("13900010053", "secret3");
        LoginSessionTest.login("13900010053", "secret3");
        driver.backend.stop();

        LoginSessionTest.login("13900010053", "secret3");
        assertEquals("13900010053", AccountData.getInstance().getBindphonenumber());
        final UI_LoginActivity unknown = tryLogin("13900010059", "secret9");
        StartDriver.waitFor("the empty answer", () -> unknown.getString(R.string.login_res_null).equals(StartDriver.lastToast()));
    }

    /** The work number and its password logged in from the login screen: the app asks for a mobile. */
    private static com.ralreno.oncon.activity.FillMobileActivity workNumberLogin(String workName, String password) throws Exception {
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.click(login, R.id.login_TV_Btn_thirdparty);
        StartDriver.type(login, R.id.login_workName, workName);
        StartDriver.type(login, R.id.login_ET_password, password);
        StartDriver.click(login, R.id.login_TV_Btn_login);
        return StartDriver.follow(30000);
    }

    /**
     * A work-number account without a mobile: its login asks for one, and the login with it binds
     * it at the server and enters the app.
     */
    @Test
    public void workNumberLoginBindsTheMobile() throws Exception {
        org.json.JSONObject work = driver.backend.registerWorkNumber("W0054", "secret4");
        com.ralreno.oncon.activity.FillMobileActivity fill = workNumberLogin("W0054", "secret4");
        StartDriver.type(fill, R.id.mobile_ET, "13900010054");
        StartDriver.click(fill, R.id.next);
        android.content.Intent main = StartDriver.nextStarted(30000);
        assertEquals(com.ralreno.oncon.activity.FragmentMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13900010054", work.getString("mobile"));
    }

    /** The mobile a work-number login binds carries the country code picked for it. */
    @Test
    public void workNumberLoginBindsTheMobileWithItsCountryCode() throws Exception {
        org.json.JSONObject work = driver.backend.registerWorkNumber("W0055", "secret5");
        com.ralreno.oncon.activity.FillMobileActivity fill = workNumberLogin("W0055", "secret5");
        StartDriver.click(fill, R.id.coutry_TV);
        shadowOf(fill).receiveResult(StartDriver.nextStarted(1000), android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("key_country_code", "+852"));
        StartDriver.type(fill, R.id.mobile_ET, "61230055");
        StartDriver.click(fill, R.id.next);
        android.content.Intent main = StartDriver.nextStarted(30000);
        assertEquals(com.ralreno.oncon.activity.FragmentMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0085261230055", work.getString("mobile"));
        assertEquals("00852", AccountData.getInstance().getNationalNumber());
    }
}
