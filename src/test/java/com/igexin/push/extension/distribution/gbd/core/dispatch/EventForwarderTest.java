/*
 * Robolectric tests of two small pieces: EventForwarder handing results to a MessageDispatcher,
 * and AuthJobModel.parse filling its fields from JSON. The forwarder test feeds a PushMessage, a
 * plain string and null, then checks that the dispatcher's last message is still the PushMessage.
 * The parse test covers null, an empty object and a filled object.
 */
package com.igexin.push.extension.distribution.gbd.core.dispatch;

import static org.junit.Assert.*;

import com.dradalio.duo.auth.bean.AuthJobModel;
import com.igexin.push.extension.distribution.gbd.model.PushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventForwarderTest {

    @Test
    public void forwardsOnlyPushMessages() {
        MessageDispatcher dispatcher = new MessageDispatcher();
        EventForwarder forwarder = new EventForwarder(dispatcher);
        forwarder.onResult(new PushMessage("hello", "notify"));
        // A result that is not a PushMessage, and null, must not replace the last message.
        forwarder.onResult("other");
        forwarder.onResult(null);
        assertEquals("hello", dispatcher.getLastMessage().getPayload());
        assertEquals("notify", dispatcher.getLastMessage().getMessageType());
    }

    @Test
    public void authJobModelParse() throws Exception {
        // Null input gives authState 0 and null strings, while an empty object gives -1 and empty
        // strings.
        AuthJobModel none = AuthJobModel.parse(null);
        assertEquals(0, none.authState);
        assertNull(none.companyName);
        AuthJobModel empty = AuthJobModel.parse(new JSONObject());
        assertEquals(-1, empty.authState);
        assertEquals("", empty.entryTime);
        AuthJobModel job = AuthJobModel.parse(new JSONObject(
                "{\"authState\":2,\"companyName\":\"聚\",\"workCCode\":\"330100\",\"entryTime\":\"2020-01-02 10:00:00\"}"));
        assertEquals(2, job.authState);
        assertEquals("聚", job.companyName);
        assertEquals("330100", job.workCCode);
        // entryTime keeps only the date part before the space.
        assertEquals("2020-01-02", job.entryTime);
    }
}
