package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import backend.Backend;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.net.NetInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The account calls of the registration screens against the backend replacement: registration
 * hands over the server's password as the screens read it, and the last step sets nickname and
 * password.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRequestTest {

    private Backend backend;
    private PasswordRequest.Client client;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        NetInterface.address = backend.base() + "/plugins/contacts/apis";
        NetInterface.address_new1 = backend.base() + "/apis";
        NetInterface.address_new2 = backend.base() + "/apis";
        NetInterface.address_new3 = backend.base() + "/apis";
        client = new PasswordRequest.Client(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** "0" for a new account with data {"password"}, "5" for a known one, "1" for a wrong code. */
    @Test
    public void registerHandsOverTheServerPassword() throws Exception {
        String mobile = "13800000011";
        assertEquals("0", client.sendCode(mobile).status);
        ApiResult first = client.register(mobile, backend.verifyCodes.get(mobile));
        assertEquals("0", first.status);
        assertFalse(((JSONObject) first.getData()).getString("password").isEmpty());

        client.sendCode(mobile);
        assertEquals("5", client.register(mobile, backend.verifyCodes.get(mobile)).code);
        assertEquals("1", client.register(mobile, "000000").status);
    }

    /** The profile step's submit sets the nickname and replaces the server-made password. */
    @Test
    public void submitSetsNicknameAndPassword() throws Exception {
        String mobile = "13800000012";
        client.sendCode(mobile);
        ApiResult reg = client.register(mobile, backend.verifyCodes.get(mobile));
        AccountData.getInstance().setPassword(((JSONObject) reg.getData()).getString("password"));

        assertEquals("0", client.submit(mobile, "Tom", "secret12", "secret12"));
        assertEquals("0", client.net.login(mobile, "secret12", "", 30000).getString("status"));
        assertEquals("Tom", backend.users.get(mobile).getString("nickname"));
    }
}
