/*
 * Posts one notification with the given message as soon as the helper is constructed, following
 * the notification settings stored in TrackingDatabase. Slot 1 of the settings array switches
 * notifications on, slot 2 sound and slot 3 vibration; a 0 in slot 1 posts nothing. On Android 8.0
 * and later, a channel matched to slots 2 and 3 is created and a NotificationCompat builder is
 * used. Older versions use the framework Notification.Builder, with a colored icon from Lollipop
 * on and a mipmap icon before it. Every path posts with id 0 and opens MainActivity with the
 * notification action when tapped.
 */
package com.app.account;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;

public class NotificationHelper {

    /**
     * Holds the notification built on the pre-8.0 paths so its flags and content intent can be set
     * on it after building.
     */
    private Notification incomingCallNotification;
    private Constants constants = new Constants();
    /**
     * Field initializers run in declaration order, so constants exists before these two fields
     * read from it.
     */
    private final String channelId = constants.getChannelId();
    private final CharSequence channelName = constants.getChannelName();
    private Context context;
    private TrackingDatabase preferences;

    /**
     * Construction posts immediately; there is no separate call to make.
     */
    public NotificationHelper(Context context, String message) {
        this.context = context;
        preferences = new TrackingDatabase(this.context);

        showNotification(message);
    }

    /**
     * The channel for this combination of settings slots 2 (sound) and 3 (vibration), with id
     * baseId followed by the two slots. On Android 8.0 and later the channel, not the builder,
     * decides sound and vibration.
     */
    static NotificationChannel channelFor(String baseId, CharSequence name, int[] settings, long[] pattern) {
        // Example: slot 2 = 1 and slot 3 = 0 give the id baseId + "10", which keeps the default
        // channel sound and leaves vibration off. A channel's sound and vibration cannot be
        // changed once the channel exists, so each combination needs its own id rather than an
        // update to one channel.
        NotificationChannel channel = new NotificationChannel(baseId + settings[2] + settings[3], name,
                NotificationManager.IMPORTANCE_DEFAULT);
        if (settings[2] == 0) {
            channel.setSound(null, null);
        }
        if (settings[3] == 1) {
            channel.enableVibration(true);
            channel.setVibrationPattern(pattern);
        }
        return channel;
    }

    private void showNotification(String message) {

        // Vibration pattern in milliseconds: wait 0, then vibrate for 500.
        long[] vibInterval = { 0, 500 };

        // Only slots 1 to 3 are read in this class; slot 0 is not used here.
        int[] settings = preferences.getSettings();

        // With slot 1 at 0 the method returns without posting anything.
        if (settings[1] == 1) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = channelFor(channelId, channelName, settings, vibInterval);
                // The builder is bound to the id of the channel built just above, and that channel
                // is registered with the manager before notify is called.
                NotificationCompat.Builder notification = new NotificationCompat.Builder(context, notificationChannel.getId());

                // Main intent
                Intent resultIntent = new Intent(context, MainActivity.class);
                // The action and the extra key are the same constant; MainActivity receives the
                // value 0 under it.
                resultIntent.setAction(constants.getNotificationAction());
                resultIntent.putExtra(constants.getNotificationAction(), 0);

                if (settings[2] == 1 && settings[3] == 1) {
                    // Exactly one of the four blocks matches when both slots hold 0 or 1.
                    // setAutoCancel dismisses the notification on tap; request code 0 with
                    // FLAG_UPDATE_CURRENT updates the extras of an existing matching pending
                    // intent instead of creating a second one.
                    notification.setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                            .setContentText(message)
                            .setTicker("TICKER")
                            .setSmallIcon(R.drawable.ic_notify)
                            .setVibrate(vibInterval)
                            .setAutoCancel(true)
                            .setContentIntent(
                                    PendingIntent.getActivity
                                            (context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                            )
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .build();
                }

                if (settings[2] == 1 && settings[3] == 0) {
                    notification.setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                            .setContentText(message)
                            .setTicker("TICKER")
                            .setSmallIcon(R.drawable.ic_notify)
                            .setAutoCancel(true)
                            .setContentIntent(
                                    PendingIntent.getActivity
                                            (context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                            )
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .build();
                }

                if (settings[2] == 0 && settings[3] == 1) {
                    notification.setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                            .setContentText(message)
                            .setTicker("TICKER")
                            .setSmallIcon(R.drawable.ic_notify)
                            .setVibrate(vibInterval)
                            .setAutoCancel(true)
                            .setContentIntent(
                                    PendingIntent.getActivity
                                            (context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                            )
                            .build();
                }

                if (settings[2] == 0 && settings[3] == 0) {
                    notification.setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                            .setContentText(message)
                            .setTicker("TICKER")
                            .setSmallIcon(R.drawable.ic_notify)
                            .setAutoCancel(true)
                            .setContentIntent(
                                    PendingIntent.getActivity
                                            (context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                            )
                            .build();
                }

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    // Creating a channel whose id already exists leaves its sound and vibration as
                    // they are, so this call can repeat on every notification.
                    mNotificationManager.createNotificationChannel(notificationChannel);
                    // The id is fixed at 0, so each new notification replaces the one still shown.
                    mNotificationManager.notify(0, notification.build());
                }

            }

            else {

                // Between Lollipop and 8.0 there is no channel, so the builder's own vibrate and
                // sound settings decide the behavior; the icon also gets a color from
                // R.color.Trans.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (settings[2] == 1 && settings[3] == 1) {
                        incomingCallNotification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(message)
                                .setTicker("TICKER")
                                .setSmallIcon(R.drawable.ic_notify)
                                .setColor(context.getResources().getColor(R.color.Trans))
                                .setVibrate(vibInterval)
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }

                    if (settings[2] == 1 && settings[3] == 0) {
                        incomingCallNotification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(message)
                                .setTicker("TICKER")
                                .setSmallIcon(R.drawable.ic_notify)
                                .setColor(context.getResources().getColor(R.color.Trans))
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }

                    if (settings[2] == 0 && settings[3] == 1) {
                        incomingCallNotification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(message)
                                .setTicker("TICKER")
                                .setSmallIcon(R.drawable.ic_notify)
                                .setColor(context.getResources().getColor(R.color.Trans))
                                .setVibrate(vibInterval)
                                .build();
                    }

                    if (settings[2] == 0 && settings[3] == 0) {
                        incomingCallNotification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(message)
                                .setTicker("TICKER")
                                .setSmallIcon(R.drawable.ic_notify)
                                .setColor(context.getResources().getColor(R.color.Trans))
                                .build();
                    }

                    // Assignment overwrites the flags that build() set, leaving only
                    // FLAG_AUTO_CANCEL so a tap dismisses the notification.
                    incomingCallNotification.flags = Notification.FLAG_AUTO_CANCEL;

                    // Main intent
                    Intent resultIntent = new Intent(context, MainActivity.class);
                    resultIntent.setAction(constants.getNotificationAction());
                    resultIntent.putExtra(constants.getNotificationAction(), 0);
                    // The tap intent is attached to the built object because these paths do not
                    // pass it through the builder.
                    incomingCallNotification.contentIntent = PendingIntent.getActivity
                            (context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationManager inNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (inNotification != null) {
                        inNotification.notify(0, incomingCallNotification);
                    }
                }

                else {

                    // Before Lollipop a mipmap icon is used and no color is set.
                    if (settings[2] == 1 && settings[3] == 1) {
                        incomingCallNotification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(message)
                                .setTicker("TICKER")
                                .setSmallIcon(R.mipmap.try1)
                                .setVibrate(vibInterval)
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }

                    if (settings[2] == 1 && settings[3] == 0) {
                        incomingCallNotification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(message)
                                .setTicker("TICKER")
                                .setSmallIcon(R.mipmap.try1)
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }

                    if (settings[2] == 0 && settings[3] == 1) {
                        incomingCallNotification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(message)
                                .setSmallIcon(R.mipmap.try1)
                                .setVibrate(vibInterval)
                                .build();
                    }

                    if (settings[2] == 0 && settings[3] == 0) {
                        incomingCallNotification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(message)
                                .setTicker("TICKER")
                                .setSmallIcon(R.mipmap.try1)
                                .build();
                    }

                    incomingCallNotification.flags = Notification.FLAG_AUTO_CANCEL;

                    // Main intent
                    Intent resultIntent = new Intent(context, MainActivity.class);
                    resultIntent.setAction(constants.getNotificationAction());
                    resultIntent.putExtra(constants.getNotificationAction(), 0);
                    incomingCallNotification.contentIntent = PendingIntent.getActivity
                            (context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationManager inNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (inNotification != null) {
                        inNotification.notify(0, incomingCallNotification);
                    }

                }
            }
        }
    }
}
