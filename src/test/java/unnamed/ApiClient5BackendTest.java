package unnamed;

import static org.junit.Assert.assertEquals;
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
 * The signed template interfaces (issecurity=true: ciphered body and reply) through ApiClient5
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClient5BackendTest {

    private Backend backend;
    private ApiClient5 client;
    private String template;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        template = backend.base() + "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
        client = new ApiClient5(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** What a user stores comes back on the next call; the reply fills every status name. */
    @Test
    public void storedValueIsReadBack() throws Exception {
        backend.register("13800000003", "secret");
        JSONObject set = client.buildBasicRequest("1.0", "m1_contact_nickname_upd");
        set.put("username", "13800000003");
        set.put("nickname", "Ann");
        ApiResult r = client.parseResponse(client.sendSignedJson(template, "m1_contact_nickname_upd", "1.0", set));
        assertEquals("0", r.status);

        JSONObject query = client.buildBasicRequest("1.0", "m1_contact_nickname_query");
        query.put("username", "13800000003");
        r = client.parseResponse(client.sendSignedJson(template, "m1_contact_nickname_query", "1.0", query));
        assertEquals("0", r.code);
        assertEquals("Ann", ((JSONObject) r.getData()).getString("nickname"));
    }

    /** An interface the server does not know is an error with its text, never a success. */
    @Test
    public void unknownInterfaceIsAnError() throws Exception {
        JSONObject body = client.buildBasicRequest("1.0", "no_such_interface");
        ApiResult r = client.parseResponse(client.sendSignedJson(template, "no_such_interface", "1.0", body));
        assertEquals("1", r.status);
        assertEquals("1", r.code);
        assertTrue(r.message.contains("no_such_interface"));
    }
}
