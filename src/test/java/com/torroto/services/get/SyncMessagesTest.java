/*
 * Stores one message, id 5 in the chat with u7, fills the StandIn backend's message list, and runs
 * SyncMessages' handler once from create to destroy on a looper thread. The assertions show which
 * server messages reach chat_table for u7 and with what messageBy. They also show that a refused
 * pull leaves the table as it was.
 */
package com.torroto.services.get;

import static org.junit.Assert.assertEquals;

import com.torroto.StandIn;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.services.OffMainThread;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SyncMessagesTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    @Before
    public void setUp() throws Exception {
        MessageModel last = new MessageModel();
        last.setMessageId("5");
        last.setUserId("u7");
        last.setMessage("Can you come?");
        last.setMessageBy(2);
        // Messages 8 and 9 are pulled but 3 is not, so this stored message's id 5 acts as the
        // point the sync starts after.
        last.setStatus(3);
        OffMainThread.offMain(() -> DatabaseBuilder.getInstance().chatDao().saveMessages(last));
    }

    private void serverMessage(String id, String from, String to, String text) {
        Map<String, String> message = new HashMap<>();
        message.put("id", id);
        message.put("from", from);
        message.put("to", to);
        message.put("message", text);
        message.put("status", "1");
        // The timestamp's last digit is the id's first character, so ids 3, 8 and 9 get increasing
        // values while "10" gets a 1.
        message.put("timeStamp", "2026-12-15 10:00:0" + id.charAt(0));
        standIn.backend.store.list("message").add(message);
    }

    /** Runs one sync as the service does, from create to destroy. */
    private static void sync() throws InterruptedException {
        IntentServiceController<SyncMessages> service = Robolectric.buildIntentService(SyncMessages.class).create();
        OffMainThread.runOffMain(() -> service.get().onHandleIntent(null));
        service.destroy();
    }

    @Test
    public void messagesNewerThanTheLastStoredOneArePulledIntoRoom() throws Exception {
        serverMessage("3", "u7", standIn.user.id, "older, already here");
        serverMessage("8", standIn.user.id, "u7", "On my way");
        serverMessage("9", "u7", standIn.user.id, "Thank you");
        serverMessage("10", "u8", standIn.user.id, "another chat");

        sync();

        // Worked example: 3 is below the stored 5 and skipped; 8, sent by the signed-in user, gets
        // messageBy 1; 9, from u7, gets 2; and 10 belongs to u8's chat, so the u7 filter leaves it
        // out.
        assertEquals("5 Can you come? 2;8 On my way 1;9 Thank you 2;",
                OffMainThread.rows("SELECT messageId, message, messageBy FROM chat_table WHERE userId = ? ORDER BY databaseId", "u7"));
    }

    @Test
    public void aRefusedPullLeavesTheChatAsItWas() throws Exception {
        serverMessage("9", "u7", standIn.user.id, "Thank you");
        // An "expired" token makes the backend refuse the pull.
        standIn.user.token = "expired";

        sync();

        assertEquals("5;", OffMainThread.rows("SELECT messageId FROM chat_table"));
    }
}
