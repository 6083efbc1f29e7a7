package com.ralreno.oncon.weex.module;

import static org.junit.Assert.assertEquals;


import com.ralreno.myyule.application.MyyuleApplication;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.JsonObject;
import unnamed.WeexInstance;

/**
 * A page script's YXDB calls, made the way the engine makes them (module bound to the page's
 * WeexInstance, answer through the JSCallback): SQL runs with its parameters bound, each web app
 * has its own database, and bad SQL answers status "0".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class YXDBTest {

    private YXDB module;
    private Object answer;

    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answer = data;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answer = data;
        }
    };

    @Before
    public void setUp() {
        module = new YXDB();
        module.mWXSDKInstance = new WeexInstance(RuntimeEnvironment.getApplication());
    }

    private JsonObject exec(String req) {
        module.executeSqlForParams(req, callback);
        return (JsonObject) answer;
    }

    private JsonObject query(String req) {
        module.executeQuerySqlForParams(req, callback);
        return (JsonObject) answer;
    }

    @Test
    public void pageSqlRunsWithBoundParametersInItsAppsDatabase() {
        assertEquals("1", exec("{\"appid\":\"a1\",\"sql\":\"CREATE TABLE notes(k TEXT, v TEXT)\"}").getString("status"));
        assertEquals("1", exec("{\"appid\":\"a1\",\"sql\":\"INSERT INTO notes VALUES(?, ?)\","
                + "\"parameter\":[\"x'); DROP TABLE notes; --\",\"1\"]}").getString("status"));

        JsonObject rows = query("{\"appid\":\"a1\",\"sql\":\"SELECT v FROM notes WHERE k = ?\","
                + "\"parameter\":[\"x'); DROP TABLE notes; --\"]}");
        assertEquals("1", rows.getString("status"));
        assertEquals(1, rows.getJsonArray("list").size());
        assertEquals("1", rows.getJsonArray("list").getJsonObject(0).getString("v"));

        JsonObject other = query("{\"appid\":\"a2\",\"sql\":\"SELECT v FROM notes\"}");
        assertEquals("0", other.getString("status"));
        assertEquals("0", exec("{\"appid\":\"a1\",\"sql\":\"INSERT INTO missing VALUES(1)\"}").getString("status"));
    }

    /** A page's number parameter is bound like a text one: the row is written and found by it. */
    @Test
    public void numberParametersAreBound() {
        exec("{\"appid\":\"a3\",\"sql\":\"CREATE TABLE scores(k TEXT, v INTEGER)\"}");
        assertEquals("1", exec("{\"appid\":\"a3\",\"sql\":\"INSERT INTO scores VALUES(?, ?)\",\"parameter\":[\"x\",7]}").getString("status"));
        JsonObject rows = query("{\"appid\":\"a3\",\"sql\":\"SELECT k FROM scores WHERE v = ?\",\"parameter\":[7]}");
        assertEquals("x", rows.getJsonArray("list").getJsonObject(0).getString("k"));
    }
}
