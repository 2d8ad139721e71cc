package com.torroto.services.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.torroto.services.SignedInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private SignedInBackend server;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        server = new SignedInBackend();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void aNewTokenIsSentToTheServerAndTheChatResynced() throws Exception {
        SignedInBackend.runOffMain(() -> service.onNewToken("token-abc"));
        SignedInBackend.waitFor(() -> server.user.fields.containsKey("push_token"));

        assertEquals("token-abc", server.user.fields.get("push_token"));
        assertEquals(SyncMessages.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aNewTokenBeforeConsentStartsNoChatSync() throws Exception {
        SessionManager.getInstance().getSessionData().edit().clear().commit();
        SessionManager.getInstance().refresh();

        SignedInBackend.runOffMain(() -> service.onNewToken("token-abc"));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
