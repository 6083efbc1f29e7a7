package com.ralreno.oncon.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The account interfaces of NetInterface against the backend replacement: register by SMS code,
 * log in, and the error statuses the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class NetInterfaceBackendTest {

    private Backend backend;
    private NetInterface net;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        NetInterface.address = backend.base() + "/plugins/contacts/apis";
        NetInterface.address_new1 = backend.base() + "/apis";
        NetInterface.address_new2 = backend.base() + "/apis";
        NetInterface.address_new3 = backend.base() + "/apis";
        net = new NetInterface(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A verified mobile is registered with a server-made password, and logs in with it. */
    @Test
    public void registerThenLogIn() throws Exception {
        assertEquals("0", net.sendVerifyCode("13800000001").getStatus());
        String code = backend.verifyCodes.get("13800000001");

        NetInterfaceStatusDataStruct reg = net.registerMobile("13800000001", code);
        assertEquals("0", reg.getStatus());
        String password = (String) reg.getObj();

        JSONObject login = net.login("13800000001", password, "", 30000);
        assertEquals("0", login.getString("status"));
        assertEquals("13800000001", login.getString("mobile"));
        assertFalse(login.getString("sessionid").isEmpty());
        assertFalse(login.getString("impassword").isEmpty());

        // The same code works once; a second registration needs a new one.
        assertEquals("1", net.registerMobile("13800000001", code).getStatus());
    }

    /** A wrong password and an unknown interface give status "1" with the server's text, not success. */
    @Test
    public void wrongPasswordAndUnknownInterfaceFail() throws Exception {
        net.sendVerifyCode("13800000002");
        String password = (String) net.registerMobile("13800000002", backend.verifyCodes.get("13800000002")).getObj();

        JSONObject login = net.login("13800000002", password + "x", "", 30000);
        assertEquals("1", login.getString("status"));
        assertTrue(login.getString("desc").length() > 0);

        // One-key login by SIM card is not served: the reply is an error naming the interface.
        JSONObject oneKey = net.one_login_query_mobile();
        assertEquals("1", oneKey.getString("status"));
        assertTrue(oneKey.getString("desc").contains("get_a_key_1"));
    }
}
