/*
 * Posts a vibrating notification with the passed text as soon as it is constructed; it sets no
 * sound, auto-cancels on tap and opens MainActivity with the navigation action.
 */
package com.app.account;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;

@SuppressWarnings("CanBeFinal")
public class VibrationNotifier {
    private Context context;
    private Constants constants = new Constants();
    /** @param text: to be received text as notification text */
    public VibrationNotifier(Context pContext, String text) {
        context = pContext;

        showNotification(text);
    }

    @SuppressWarnings("deprecation")
    private void showNotification(String text) {
        // Off/on times in milliseconds: starting at once, three 200 ms pulses separated by two 400
        // ms pauses.
        long[] pattern = new long[]{0, 200, 400, 200, 400, 200};
        // Built in one chain, then changed through its public fields, so flags and contentIntent
        // take effect after build().
        Notification notification = new Notification.Builder(context)
                .setContentTitle(context.getResources().getString(R.string.NOTIFICATION_TITLE))
                .setContentText(text)
                .setVibrate(pattern)
                .setSmallIcon(R.mipmap.try1)
                .build();
        // hide notification on click
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // open app on notification click
        Intent resultIntent = new Intent(context, MainActivity.class);
        @SuppressWarnings("SpellCheckingInspection")
        String ACTION_NAVIGATION = constants.getNavigationAction();
        resultIntent.setAction(ACTION_NAVIGATION);
        resultIntent.putExtra(ACTION_NAVIGATION, 0);

        notification.contentIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager;

        // check if manager obtained
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null manager means the notification is built but never posted.
        if (manager != null) {
            // send notification
            int notificationId = 2;
            // Id 2 keeps these posts apart from ReminderNotifier's id 1: a new vibration notice
            // replaces only an earlier one of its own kind.
            manager.notify(notificationId, notification);
        }
    }
}
