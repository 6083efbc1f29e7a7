package com.ralreno.oncon.api.core.sip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.myyule.application.MyyuleApplication;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The contact card's network hint: the XML query names the contact's mobile, a reply gives status
 * and network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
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
}
