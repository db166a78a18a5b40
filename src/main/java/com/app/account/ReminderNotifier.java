/*
 * Posts a reminder notification as a side effect of construction, with the passed text as its
 * content. It reads a settings array from TrackingDatabase: index 1 must equal 1 for anything to
 * be posted, index 2 equal to 1 adds the default notification sound and index 3 equal to 1 adds
 * vibration. The API level picks one of three builds: NotificationCompat with a registered channel
 * from API 26, Notification.Builder with an accent colour for 21 to 25, and a plain
 * Notification.Builder below 21. Every path posts under id 1, and a tap opens MainActivity with
 * the navigation action.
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

@SuppressWarnings("CanBeFinal")
public class ReminderNotifier {
    /**
     * Kept so the builders, resource lookups and system service call all use the context handed to
     * the constructor.
     */
    private Context context;
    /**
     * Opened on the given context in the constructor and read once per post for the on/off flags.
     */
    private TrackingDatabase settings;
    /**
     * Field initializers run in declaration order, so this must stay above channelId and
     * channelName, which read from it while the object is built.
     */
    private Constants constants = new Constants();
    /**
     * Filled by the API 21 to 25 path and the pre-21 path; the API 26 path builds from
     * statusBuilder instead.
     */
    private Notification notification;
    private final String channelId = constants.getNotificationChannelId();
    private final CharSequence channelName = constants.getNotificationChannelName();
    /** @param text: to be received text as notification text */
    public ReminderNotifier(Context pContext, String text) {
        context = pContext;

        settings = new TrackingDatabase(context);

        // The constructor is the only trigger: each new instance reads the settings and posts at
        // once, so one instance is made per reminder.
        showNotification(text);
    }

    private void showNotification(String text) {
        // Vibrate pattern of off/on times in milliseconds: no delay, then one 500 ms pulse.
        long[] pattern = new long[]{0, 500};
        // Indexes 1 to 3 are read below, so the array needs at least four entries; the values are
        // read at post time, so a settings change applies from the next reminder.
        int[] settingsArray = settings.getSettings();

        // Any value other than 1 at index 1 skips every branch and posts nothing.
        if (settingsArray[1] == 1) {
            // From API 26 a notification must name a registered channel, and the channel decides
            // sound and vibration. This branch therefore builds with the channel of this
            // combination of indexes 2 and 3 and registers it before posting.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager; NotificationCompat.Builder statusBuilder; Intent resultIntent;
                NotificationChannel channel = NotificationHelper.channelFor(channelId, channelName, settingsArray, pattern);
                // The builder names channel.getId(), the id of the same channel object that is
                // registered before posting.
                statusBuilder = new NotificationCompat.Builder(context, channel.getId());
                resultIntent = new Intent(context, MainActivity.class);

                @SuppressWarnings("SpellCheckingInspection")
                String ACTION_NAVIGATION = constants.getNavigationAction();
                // The navigation action string serves both as the intent action and as the key of
                // an int extra set to 0.
                resultIntent.setAction(ACTION_NAVIGATION);
                resultIntent.putExtra(ACTION_NAVIGATION, 0);
                // The four blocks cover the four 0/1 combinations of index 2 (sound) and index 3
                // (vibration); each chain mutates statusBuilder, and the Notification its build()
                // returns is not kept, because the builder itself is built again when posting.
                if (settingsArray[2] == 1) {
                    if (settingsArray[3] == 1) {
                        // Sound and vibration both on. Request code 0 with FLAG_UPDATE_CURRENT
                        // makes an existing matching PendingIntent take this intent's extras
                        // rather than a second one being made.
                        statusBuilder.setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setTicker("TICKER")
                                .setAutoCancel(true)
                                .setVibrate(pattern)
                                .setContentIntent(PendingIntent.getActivity(context, 0, resultIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }
                }
                // Sound only: the same chain without setVibrate.
                if (settingsArray[2] == 1) {
                    if (settingsArray[3] == 0) {
                        statusBuilder.setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setTicker("TICKER")
                                .setAutoCancel(true)
                                .setContentIntent(PendingIntent.getActivity(context, 0, resultIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }
                }
                // Vibration only: setVibrate kept, setSound left out.
                if (settingsArray[2] == 0) {
                    if (settingsArray[3] == 1) {
                        statusBuilder.setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setTicker("TICKER")
                                .setAutoCancel(true)
                                .setVibrate(pattern)
                                .setContentIntent(PendingIntent.getActivity(context, 0, resultIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                                .build();
                    }
                }
                // Neither: only title, text, icon, ticker, auto-cancel and the tap intent are set.
                if (settingsArray[2] == 0) {
                    if (settingsArray[3] == 0) {
                        statusBuilder.setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setTicker("TICKER")
                                .setAutoCancel(true)
                                .setContentIntent(PendingIntent.getActivity(context, 0, resultIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                                .build();
                    }
                }
                // Registering an id that already exists keeps the importance the user has chosen.
                // Repeating this on every post therefore leaves user changes intact.
                // Register the channel with the system
                notificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // getSystemService can return null; then the channel is not registered and nothing
                // is posted.
                if (notificationManager != null) {
                    // The channel is created before notify because from API 26 a post naming an
                    // unregistered channel is not shown.
                    notificationManager.createNotificationChannel(channel);
                    // A fixed id makes each new reminder replace the one still shown instead of
                    // stacking; VibrationNotifier posts under id 2, so the two never replace each
                    // other.
                    int notificationId = 1;
                    // This build() turns the builder state set by the matching block into the
                    // Notification that is posted.
                    notificationManager.notify(notificationId, statusBuilder.build());
                }
            }
            // API level 21-25
            else if (Build.VERSION.SDK_INT >= 21) {
                NotificationManager notificationManager;
                // Same four sound/vibration combinations as above, built with the platform
                // Notification.Builder; sound and vibration go on the notification itself because
                // there is no channel below API 26.
                if (settingsArray[2] == 1) {
                    if (settingsArray[3] == 1) {
                        // setColor, which exists from API 21, sets the accent colour from
                        // R.color.Trans; no content intent is given to the builder, as it is set
                        // on the field afterwards.
                        notification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setTicker("TICKER")
                                .setSmallIcon(R.drawable.ic_notify)
                                .setColor(context.getResources().getColor(R.color.Trans))
                                .setVibrate(pattern)
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }
                }
                if (settingsArray[2] == 1) {
                    if (settingsArray[3] == 0) {
                        notification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setTicker("TICKER")
                                .setSmallIcon(R.drawable.ic_notify)
                                .setColor(context.getResources().getColor(R.color.Trans))
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }
                }
                if (settingsArray[2] == 0) {
                    if (settingsArray[3] == 1) {
                        notification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setTicker("TICKER")
                                .setSmallIcon(R.drawable.ic_notify)
                                .setColor(context.getResources().getColor(R.color.Trans))
                                .setVibrate(pattern)
                                .build();
                    }
                }
                if (settingsArray[2] == 0) {
                    if (settingsArray[3] == 0) {
                        notification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setTicker("TICKER")
                                .setSmallIcon(R.drawable.ic_notify)
                                .setColor(context.getResources().getColor(R.color.Trans))
                                .build();
                    }
                }

                // Assigning the field, rather than OR-ing into it, leaves auto-cancel as the only
                // flag, so a tap dismisses the notification.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // Same tap target as the API 26 path: MainActivity with the navigation action as
                // action and as an int extra of 0.
                Intent resultIntent = new Intent(context, MainActivity.class);
                @SuppressWarnings("SpellCheckingInspection")
                String ACTION_NAVIGATION = constants.getNavigationAction();
                resultIntent.setAction(ACTION_NAVIGATION);
                resultIntent.putExtra(ACTION_NAVIGATION, 0);
                // The content intent goes straight into the built Notification's public field,
                // which Android uses when the notification is tapped.
                notification.contentIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    int notificationId = 1;
                    notificationManager.notify(notificationId, notification);
                }
            }
            // API level < 21
            else {
                NotificationManager notificationManager;
                // setColor does not exist below API 21, so these chains leave it out and use the
                // R.mipmap.try1 icon; the four combinations match the ones above.
                if (settingsArray[2] == 1) {
                    if (settingsArray[3] == 1) {
                        notification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setTicker("TICKER")
                                .setSmallIcon(R.mipmap.try1)
                                .setVibrate(pattern)
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }
                }
                if (settingsArray[2] == 1) {
                    if (settingsArray[3] == 0) {
                        notification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setTicker("TICKER")
                                .setSmallIcon(R.mipmap.try1)
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }
                }
                if (settingsArray[2] == 0) {
                    if (settingsArray[3] == 1) {
                        notification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setTicker("TICKER")
                                .setSmallIcon(R.mipmap.try1)
                                .setVibrate(pattern)
                                .build();
                    }
                }
                if (settingsArray[2] == 0) {
                    if (settingsArray[3] == 0) {
                        notification = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                                .setContentText(text)
                                .setTicker("TICKER")
                                .setSmallIcon(R.mipmap.try1)
                                .build();
                    }
                }

                // Same auto-cancel, tap intent and posting steps as the API 21 to 25 path.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                Intent resultIntent = new Intent(context, MainActivity.class);
                String ACTION_NAVIGATION = constants.getNavigationAction();
                resultIntent.setAction(ACTION_NAVIGATION);
                resultIntent.putExtra(ACTION_NAVIGATION, 0);
                notification.contentIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Id 1 again, so a new reminder replaces any one still shown.
                    int notificationId = 1;
                    notificationManager.notify(notificationId, notification);
                }
            }
        }
    }
}
