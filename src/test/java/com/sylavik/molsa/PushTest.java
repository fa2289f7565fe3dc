/*
 * Follows a push message from the broadcast to the notification. A RECEIVE broadcast must start
 * GCMIntentService. Handling a plain message posts one notification titled GreenShop, whose text
 * is the titol extra and whose tap opens the notices list. A message with any other message_type
 * posts nothing.
 */
package com.sylavik.molsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aMessageIsShownAsANotificationThatOpensTheNotices() {
        // No message_type extra, so getMessageType treats it as an ordinary "gcm" message.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("titol", "Oferta"));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // started service is visible.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());

        // Calling onHandleIntent directly runs the handling synchronously in the test thread.
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);

        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("GreenShop", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Oferta", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AndroidXMLParsingActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void otherMessageTypesShowNothing() {
        // deleted_messages differs from MESSAGE_TYPE_MESSAGE, so handling it must not post a
        // notification.
        Intent deleted = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages");

        Robolectric.buildService(GCMIntentService.class, deleted).create().get().onHandleIntent(deleted);

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
