package com.ralreno.oncon.api.core.sip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.HttpRequest;

/**
 * The contact card's network hint: the XML query names the contact's mobile, a reply gives status
 * and network, and a server that does not know the query leaves the status empty (no hint).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkGetManagerTest {

    @Test
    public void queryAndReply() throws Exception {
        NetworkGetManager query = new NetworkGetManager("13800000001");
        String xml = query.toString();
        assertTrue(xml, xml.contains("<type>m1_network_query</type>"));
        assertTrue(xml, xml.contains("<mobile>13800000001</mobile>"));

        query.response(new ByteArrayInputStream(
                "<?xml version=\"1.0\"?><response><status>200</status><network>4G</network></response>".getBytes("UTF-8")));
        assertEquals("200", query.getStatus());
        assertEquals("4G", query.getNetwork());
    }

    @Test
    public void unknownQueryGivesNoStatus() throws Exception {
        Backend backend = Backend.start(0);
        try {
            NetworkGetManager query = new NetworkGetManager("13800000001");
            HttpRequest request = HttpRequest.create(backend.base() + "/network/status");
            request.timeout = 5000;
            java.io.InputStream in = request.send(query.toString());
            assertNotNull(in);
            query.response(in);
            assertEquals("", query.getStatus());
        } finally {
            backend.stop();
        }
    }
}
