package com.sylavik.molsa;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Takes the intents handed over by GCMBroadcastReceiver on a worker thread and turns message
 * payloads into a notification.
 */
public class GCMIntentService extends IntentService {
    private static final int NOTIF_ALERTA_ID = 1;

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Messages without extras produce no notification, but the wake lock below is still
        // released.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Only regular GCM messages are shown; any other message type is ignored.
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // The "titol" extra becomes the notification text, while the title is always
                // TITOL_NOTIFICACIONS.
                mostrarNotification(extras.getString("titol"));
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void mostrarNotification(String titol) {
        /* Creamos un INTENT con el objetivo de triggear nuestro PENDING INTENT */
        Intent goTo = new Intent(this, AndroidXMLParsingActivity.class);

        /* Concatenamos INTENT al STACK para luego llevarlo a nuestro PENDING INTENT */
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the parent activities, so Back from the opened list returns through the app instead
        // of leaving it.
        stackBuilder.addNextIntentWithParentStack(goTo);

        /* OBticnemos PENDING INTENT del STACK para poder concatenarlo a la notificacion */
        PendingIntent resultIntent;
        // From API 31 a PendingIntent must declare its mutability, or creating it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//31
            resultIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_MUTABLE);
        } else {
            resultIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /* Obtenemos el ID del canal */
        String channelId = this.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        /* Obtenemos el NOTIFICATION BUILDER */

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_notification)
                        .setContentTitle(CommonUtilities.TITOL_NOTIFICACIONS)
                        .setContentText(titol)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{1000, 1000, 1000})
                        .setLights(Color.BLUE, 1, 1)
                        .setSound(defaultSoundUri)
                        /* Pasamos el PENDING INTENT a la notificacion */
                        .setContentIntent(resultIntent);

        // Every notification is posted with id 0, so a new message replaces the one still shown.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        /* Para Android 8+ Hay que crear un Channel */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Channels exist from API 26. Creating one with an existing id only updates its name,
            // so repeating this for each message keeps a single channel.
            String name = this.getString(R.string.default_notification_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }

        /* Lanzamos la notificacion */
        notificationManager.notify(0, notificationBuilder.build());
    }

}
