/*
 * Checks the three notifiers against the tracking database's settings. Default settings are
 * inserted first. Own-status notices post under id 0 and open MainActivity with OPEN_OWN. Partner
 * notices post under ids 1 and 2 with OPEN_PARTNER. Setting slot 1 to 0 suppresses posting, and
 * slots 2 and 3 choose the sound and vibration channel.
 */
package com.app.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.application.app2log.MainActivity;
import com.evtelin.database.TrackingDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TrackingDatabase db = new TrackingDatabase(app);
    private final NotificationManager mgr =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager nm = shadowOf(mgr);

    @Before
    public void setUp() {
        // The notifiers read their switches from these rows, and with the defaults every notifier
        // posts.
        db.insertDefaultSettings();
    }

    /**
     * The content intent is read back from the PendingIntent, to check both its target activity
     * and its action.
     */
    private static void assertPosted(Notification n, String text, String action) {
        assertEquals(text, shadowOf(n).getContentText());
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(action, i.getAction());
    }

    @Test
    public void eachNotifierPostsUnderItsIdAndOpensMainActivity() {
        new NotificationHelper(app, "Ann is online");
        new ReminderNotifier(app, "Bob is online");
        new VibrationNotifier(app, "Bob");
        assertPosted(nm.getNotification(0), "Ann is online", "com.application.app2log.OPEN_OWN");
        assertPosted(nm.getNotification(1), "Bob is online", "com.application.app2log.OPEN_PARTNER");
        Notification v = nm.getNotification(2);
        assertPosted(v, "Bob", "com.application.app2log.OPEN_PARTNER");
        // The vibration notifier alone sets this per-notification pattern, and the total of three
        // shows that no notifier posted twice.
        assertArrayEquals(new long[]{0, 200, 400, 200, 400, 200}, v.vibrate);
        assertEquals(3, nm.size());
    }

    @Test
    public void nothingPostedWhenNotificationsAreOff() {
        // With slot 1 at 0, neither of the two notifiers called here posts anything.
        db.setSetting(1, 0);
        new NotificationHelper(app, "a");
        new ReminderNotifier(app, "b");
        assertEquals(0, nm.size());
    }

    /**
     * Sound counts as on when the channel has a sound URI. Vibration expects the {0, 500} pattern
     * when on and no pattern when off.
     */
    private void assertChannel(Notification n, String id, boolean sound, boolean vibrate) {
        assertEquals(id, n.getChannelId());
        NotificationChannel ch = mgr.getNotificationChannel(id);
        assertEquals(sound, ch.getSound() != null);
        assertEquals(vibrate, ch.shouldVibrate());
        assertArrayEquals(vibrate ? new long[]{0, 500} : null, ch.getVibrationPattern());
    }

    /**
     * On O and later the channel decides sound and vibration, so each combination of slots 2 and
     * 3 posts to a channel of its own that carries them.
     */
    @Test
    public void eachSoundAndVibrationCombinationHasItsChannel() {
        for (int snd = 0; snd < 2; snd++) {
            for (int vib = 0; vib < 2; vib++) {
                db.setSetting(2, snd);
                db.setSetting(3, vib);
                // Clearing first means ids 0 and 1 hold only this round's notifications. Channel
                // ids gain the two digits: snd 1 with vib 0 expects "own_status10" with sound but
                // no vibration.
                mgr.cancelAll();
                new NotificationHelper(app, "a" + snd + vib);
                new ReminderNotifier(app, "b" + snd + vib);
                Notification own = nm.getNotification(0);
                Notification partner = nm.getNotification(1);
                assertPosted(own, "a" + snd + vib, "com.application.app2log.OPEN_OWN");
                assertPosted(partner, "b" + snd + vib, "com.application.app2log.OPEN_PARTNER");
                assertChannel(own, "own_status" + snd + vib, snd == 1, vib == 1);
                assertChannel(partner, "partner_status" + snd + vib, snd == 1, vib == 1);
            }
        }
    }
}
