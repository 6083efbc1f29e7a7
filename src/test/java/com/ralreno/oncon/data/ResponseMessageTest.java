package com.ralreno.oncon.data;

import static org.junit.Assert.assertEquals;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ResponseMessageTest {

    /** A pushed command splits into its id and TLV items; a cut-off item is dropped. */
    @Test
    public void commandAndItems() {
        ResponseMessage msg = new ResponseMessage("0003" + "2222" + "0004" + "7001" + "1009" + "0000" + "1001" + "0009" + "abc");
        assertEquals("0003", msg.commandId);
        assertEquals(2, msg.list.size());
        assertEquals("2222", msg.list.get(0).tag);
        assertEquals("7001", msg.list.get(0).value);
        assertEquals("", msg.list.get(1).value);

        assertEquals("", new ResponseMessage("12").commandId);
    }
}
