/*
 * Runs DatabaseService under Robolectric against Firebase data written by the test, and checks
 * what it stores through TrackingDatabase and which notifications it posts. Each test first signs
 * in as uid with registration and premium set to 1 and both numbers at status 0. start then caches
 * one user and starts the service, and later writes through set reach the service's listeners at
 * once because set idles the main looper. Session children become raw and display rows, and status
 * and timestamp changes drive an Online placeholder row and alerts under ids 0 and 1. Losing
 * registration or premium posts id 1001, signs out and stops the service.
 */
package com.application.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;

import com.app.model.credentials.Credentials;
import com.app.model.credentials.TimeRecord;
import com.app.model.user.DeviceDetails;
import com.evtelin.database.TrackingDatabase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DatabaseServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TrackingDatabase db = new TrackingDatabase(app);

    /**
     * Service.onDestroy does nothing on a device; Robolectric's cancels the attached foreground
     * notification there, which would hide the alert the service posts under the same id.
     */
    @Implements(Service.class)
    public static class DeviceShadowService extends ShadowService {
        @Implementation
        protected void onDestroy() {
        }
    }

    @Before
    public void setUp() {
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signInWithUid("uid");
        db.insertDefaultSettings();
        set("registrations/uid/isRegistered", 1);
        set("users/uid/isPremium", 1);
        // Status 0 reads as online in the tests below. The timestamp 4000.5 is earlier than the
        // cached start time 5000, and the session test finds no row from it.
        for (String k : new String[]{"u1", "p1"}) {
            set("numbers/" + k + "/status", 0);
            set("numbers/" + k + "/timestamp", "4000.5");
        }
    }

    private void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service for a cached user Ann (u1, start time 5000) with partner Bob. */
    private DatabaseService start(String type, String partner) {
        DeviceDetails d = new DeviceDetails();
        d.setMobile("u1");
        d.setNickname("Ann");
        d.setMobile2(partner);
        d.setNickname2("Bob");
        d.setTime("5000");
        d.setType(type);
        // Clearing first keeps exactly one cached user, so a second start in the same test uses
        // the new type and partner.
        db.clearUsers();
        db.insertUser(d);
        DatabaseService s = Robolectric.buildService(DatabaseService.class).create()
                .startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /** Timestamps as the server writes a session child: index keys, values in seconds. */
    private static TreeMap<String, String> times(String... t) {
        TreeMap<String, String> m = new TreeMap<>();
        // Keys compare as strings, so iteration order matches argument order only for up to ten
        // values, which is all these tests use.
        for (int i = 0; i < t.length; i++) m.put(Integer.toString(i), t[i]);
        return m;
    }

    private static String fmt(long s) {
        // Takes whole seconds, since the service drops the fraction (5400.7 is stored as 5400),
        // and scales them to the milliseconds DateFormat expects.
        return DateFormat.format("dd MMM yyyy, hh:mm:ss a", s * 1000L).toString();
    }

    private static String text(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        // Returns null when nothing is posted under the id, which lets a test show that an alert
        // never appeared.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String row(Credentials c) {
        return c.getStart() + "|" + c.getDiff() + "|" + c.getEnd();
    }

    @Test
    public void startNamesUserAndPartnerInForegroundNotification() {
        Notification n = shadowOf(start("four_weeks_two_numbers", "p1")).getLastForegroundNotification();
        assertEquals("Tracking Ann, Bob", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A partner name appears only for a two-number type with a partner set. week_two_numbers
        // without a partner and week_one_number with one both name Ann alone.
        n = shadowOf(start("week_two_numbers", null)).getLastForegroundNotification();
        assertEquals("Tracking Ann", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        n = shadowOf(start("week_one_number", "p1")).getLastForegroundNotification();
        assertEquals("Tracking Ann", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void startWithoutCachedUserStillStops() {
        db.clearUsers();
        Robolectric.buildService(DatabaseService.class).create().startCommand(0, 1).destroy();
    }

    @Test
    public void sessionChildBecomesRawAndDisplayRowsForUserAndPartner() {
        start("week_two_numbers", "p1");
        set("numbers/u1/s1", times("5400.7", "5100.2"));
        set("numbers/p1/s1", times("6000", "5940"));
        TimeRecord r = db.getRawRecords(0, Long.MAX_VALUE).get(0);
        // Values arrive end first: 5400.7 and 5100.2 truncate to end 5400 and start 5100, so diff
        // is 300 seconds, shown as 05:00.
        assertEquals("5100 300 5400", r.getStart() + " " + r.getDiff() + " " + r.getEnd());
        assertEquals(fmt(5100) + "|05:00|" + fmt(5400), row(db.getTrackingRecords().get(0)));
        // The partner's session goes to the second raw and display tables (6000 - 5940 = 60, shown
        // as 01:00), while the user table keeps its single row.
        r = db.getRawRecords2(0, Long.MAX_VALUE).get(0);
        assertEquals("5940 60 6000", r.getStart() + " " + r.getDiff() + " " + r.getEnd());
        assertEquals(fmt(5940) + "|01:00|" + fmt(6000), row(db.getTrackingRecords2().get(0)));
        assertEquals(1, db.getTrackingRecords().size());
    }

    @Test
    public void pairingSkipsEndsBeforeStartTimeAndKeepsHalfPairs() {
        start("week_one_number", null);
        // 4900 ends before the start time 5000: skipped, so 5400 is read as the next end.
        set("numbers/u1/s1", times("4900", "5400", "5100", "6000", "5900", "7000"));
        set("numbers/u1/s2", times("6500"));
        ArrayList<TimeRecord> raw = db.getRawRecords(0, Long.MAX_VALUE);
        assertEquals(3, raw.size());
        // Pairs read end then start: (5400, 5100) gives 300 and (6000, 5900) gives 100.
        assertEquals(300, raw.get(0).getDiff());
        assertEquals(100, raw.get(1).getDiff());
        // The leftover end 7000 from s1 and the lone 6500 in s2 form the third record.
        assertEquals(6500, raw.get(2).getStart());
        assertEquals(7000, raw.get(2).getEnd());
        assertEquals(3, db.getTrackingRecords().size());
    }

    @Test
    public void statusAndTimestampChangesPostNotificationsAndPlaceholder() {
        start("four_weeks_two_numbers", "p1");
        set("numbers/u1/timestamp", "8000.9");
        // A timestamp change while status is 0 adds a row whose start is the truncated time, whose
        // diff is Online and whose end is Now, and it posts the user's alert under id 0.
        assertEquals(fmt(8000) + "|Online|Now", row(db.getTrackingRecords().get(0)));
        assertEquals("Ann is online", text(0));
        set("numbers/u1/status", 1);
        // Going offline removes that placeholder, and the same notification id switches to the
        // offline text.
        assertTrue(db.getTrackingRecords().isEmpty());
        assertEquals("Ann is offline", text(0));
        set("numbers/p1/timestamp", "8100");
        assertEquals(fmt(8100) + "|Online|Now", row(db.getTrackingRecords2().get(0)));
        assertEquals("Bob is online", text(1));
        set("numbers/p1/status", 1);
        assertTrue(db.getTrackingRecords2().isEmpty());
        assertEquals("Bob is offline", text(1));
    }

    @Test
    public void placeholderWaitsForStatusZeroAndIsReplacedNotDoubled() {
        start("week_one_number", null);
        set("numbers/u1/s1", times("5400", "5100"));
        set("numbers/u1/status", 1);
        set("numbers/u1/timestamp", "8000");
        // While status is 1, the new timestamp adds no placeholder, so only the session row
        // remains.
        assertEquals(1, db.getTrackingRecords().size());
        assertEquals("Ann is offline", text(0));
        set("numbers/u1/status", 0);
        // Turning online adds the placeholder at the latest timestamp, listed before the session
        // row.
        assertEquals(fmt(8000) + "|Online|Now", row(db.getTrackingRecords().get(0)));
        assertEquals("Ann is online", text(0));
        set("numbers/u1/timestamp", "9000");
        ArrayList<Credentials> rows = db.getTrackingRecords();
        // A new timestamp while online replaces the placeholder rather than adding a second one,
        // leaving the session row plus one placeholder at 9000.
        assertEquals(2, rows.size());
        assertEquals(fmt(9000) + "|Online|Now", row(rows.get(0)));
        set("numbers/u1/status", 1);
        // Going offline drops the placeholder, leaving the 300-second session row on top.
        assertEquals("05:00", db.getTrackingRecords().get(0).getDiff());
        assertEquals(1, db.getTrackingRecords().size());
    }

    @Test
    @Config(shadows = DeviceShadowService.class)
    public void unregisteredAccountGetsAlertSignOutAndStop() {
        // Starts at -1, so a value of 0 shows that a broadcast carrying remainingTime 0 actually
        // arrived.
        final int[] remaining = {-1};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                remaining[0] = i.getIntExtra("remainingTime", -1);
            }
        }, new IntentFilter("com.application.app2log.REMAINING_TIME"));
        DatabaseService s = start("basic", null);
        assertFalse(shadowOf(s).isStoppedBySelf());
        set("registrations/uid/isRegistered", 0);
        assertEquals("Your registration has ended. Tracking has stopped.", text(1001));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals(0, remaining[0]);
        set("numbers/u1/status", 1);
        // After the stop, a status change posts nothing under id 0.
        assertNull(text(0));
    }

    @Test
    @Config(shadows = DeviceShadowService.class)
    public void lapsedPremiumResetsAccountAndStops() {
        DatabaseService s = start("week_two_numbers", "p1");
        set("registrations/uid/isRegistered", 0);
        // For this premium type, the registration flag dropping to 0 does not stop the service;
        // only isPremium 0 does.
        assertFalse(shadowOf(s).isStoppedBySelf());
        set("users/uid/isPremium", 0);
        assertEquals("Your premium plan has ended. Tracking has stopped.", text(1001));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(shadowOf(s).isStoppedBySelf());
        DeviceDetails d = db.getUsers().get(0);
        // The cached user's type becomes expired and the partner number is emptied.
        assertEquals("expired", d.getType());
        assertEquals("", d.getMobile2());
        set("numbers/p1/status", 1);
        // No alert appears under id 1 after the stop, even for a partner status change.
        assertNull(text(1));
    }
}
