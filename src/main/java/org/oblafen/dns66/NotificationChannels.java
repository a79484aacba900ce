/*
 * Registers the notification channel for the running-service notification. onCreate builds the
 * channel from string resources and hands it to the NotificationManager, so repeated calls are
 * harmless.
 */
package org.oblafen.dns66;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationChannels {
    /**
     * Channel id; a notification posted for the running service must name this same string.
     */
    private static final String SERVICE_RUNNING = "org.oblafen.dns66.notifications.service.running";

    private NotificationChannels() {
    }

    /**
     * Creating a channel that exists already only updates its name and description.
     */
    public static void onCreate(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(SERVICE_RUNNING,
                context.getString(R.string.notifications_running), NotificationManager.IMPORTANCE_MIN);
        channel.setDescription(context.getString(R.string.notifications_running_desc));
        notificationManager.createNotificationChannel(channel);
    }
}
