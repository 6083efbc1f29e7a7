package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.activity.UI_RegisterAndFindPwdActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The registration requests (PasswordRequest) as the register screen of the login screen sends
 * them, against the backend replacement: a mobile that has an account is told so (the screen's
 * "exists" dialog), and a wrong SMS code is refused with the server's message; neither goes on to
 * the next step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class PasswordRequestTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    /** The register screen with the mobile typed, its code asked for, a password and the code typed, committed. */
    private UI_RegisterAndFindPwdActivity register(String mobile, String code) throws Exception {
        MusicTests.createStartedServices();
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.click(login, R.id.login_Btn_register);
        UI_RegisterAndFindPwdActivity register = MusicTests.next(UI_RegisterAndFindPwdActivity.class);
        StartDriver.type(register, R.id.mobile, mobile);
        StartDriver.click(register, R.id.verifyCode_Btn);
        String sent = MusicTests.codeSentTo(driver, mobile);
        StartDriver.type(register, R.id.verifyCode_ET, code == null ? sent : code);
        StartDriver.type(register, R.id.set_password_ET, "secret1");
        StartDriver.type(register, R.id.confirm_password_ET, "secret1");
        StartDriver.click(register, R.id.commit);
        return register;
    }

    @Test
    public void knownMobileIsToldItHasAnAccount() throws Exception {
        driver.backend.register("13900090091", "old1234");
        final UI_RegisterAndFindPwdActivity screen = register("13900090091", null);
        Waits.until("the account-exists dialog", () -> screen.existsDialog.isShowing());
        assertEquals(null, StartDriver.nextStarted(500));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        register("13900090092", "000000");
        Waits.until("the server's refusal", () -> "wrong verification code".equals(StartDriver.lastToast()));
        assertFalse(driver.backend.users.containsKey("13900090092"));
        assertEquals(null, StartDriver.nextStarted(500));
    }
}
