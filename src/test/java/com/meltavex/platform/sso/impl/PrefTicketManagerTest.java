/*
 * Checks that the SSO ticket manager writes its ticket and user into the shared preferences file
 * that other apps read. It also checks that the manager reports the ticket valid while fresh and
 * invalid once it is older than the expiry time or has been cleared. The manager comes from a
 * static getInstance, so both tests share one object unless the reflective reset in the second
 * test's finally block has run.
 */
package com.meltavex.platform.sso.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.meltavex.platform.sso.IAppSessionManager;
import com.meltavex.platform.sso.bean.Ticket;
import com.meltavex.platform.sso.bean.UserBasic;
import com.meltavex.platform.sso.util.Serializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefTicketManagerTest {

    @Test
    public void ticketIsKeptForOtherAppsUntilItExpires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefTicketManager manager = PrefTicketManager.getInstance(app);
        long now = System.currentTimeMillis();

        // createTicket takes the issue time in milliseconds; passing the current time makes the
        // ticket fresh for the validity check below.
        manager.createTicket("tk-1", now);
        UserBasic user = new UserBasic();
        user.setUserId("42");
        user.setUserName("renren");
        manager.setUser(user);
        assertTrue(manager.isValid());

        // The raw string is read back and deserialized with the same Serializer, so the assertion
        // covers the stored form and not only the manager's in-memory copy.
        String stored = app.getSharedPreferences(IAppSessionManager.RENREN_SSO_CONFIG, Context.MODE_PRIVATE)
                .getString(IAppSessionManager.RENREN_SSO_CONFIG_ACCESS_TOKEN, "");
        assertEquals("tk-1", ((Ticket) Serializer.deSerialize(stored)).getTicket());
        String storedUser = app.getSharedPreferences(IAppSessionManager.RENREN_SSO_CONFIG, Context.MODE_PRIVATE)
                .getString(UserBasic.class.getName(), "");
        assertEquals("42", ((UserBasic) Serializer.deSerialize(storedUser)).getUserId());

        // The issue time is EXPIRETIME plus 1000 ms before now, so the ticket is already past
        // expiry and the one-second margin keeps the check off the exact boundary.
        manager.createTicket("tk-2", now - IAppSessionManager.EXPIRETIME - 1000);
        assertFalse(manager.isValid());

        manager.createTicket("tk-3", now);
        // Clearing a freshly created ticket shows that the invalid result comes from clearing and
        // not from age.
        manager.clearTiket();
        assertFalse(manager.isValid());
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefTicketManager manager = PrefTicketManager.getInstance(app);
        try {
            manager.createTicket("tk-4", System.currentTimeMillis());
            UserBasic user = new UserBasic();
            user.setUserId("43");
            manager.setUser(user);

            manager.clearTiket();
            assertNull(manager.getUser());
        } finally {
            // the manager is a singleton bound to this test's context; the next test gets its own
            java.lang.reflect.Field instance = PrefTicketManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
