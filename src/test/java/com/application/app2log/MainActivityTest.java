/*
 * Starts MainActivity under Robolectric in several account states and checks the resulting screen,
 * title, cached user, settings and started service, plus drawer navigation and the progress view
 * driven by local broadcasts. Each test resets the shared Firebase state first, builds the
 * activity through start, which also runs everything posted to the main looper, and reads the
 * shown screen from the container. settle is public because the settings tests reuse it to finish
 * drawer slides.
 */
package com.application.app2log;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.view.View;

import com.app.account.AccountLoader;
import com.app.model.user.DeviceDetails;
import com.app.model.user.RegistrationData;
import com.app.model.user.UserProfile;
import com.app.premium.AboutFragment;
import com.app.premium.HomeFragment;
import com.app.setup.SetupFragment;
import com.application.service.DatabaseService;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Constants c = new Constants();

    @Before
    public void reset() {
        // FirebaseDatabase and FirebaseAuth are reached through static getInstance calls, so data
        // and sign-in would carry over between tests without this reset.
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start(Intent intent) {
        // setup runs create, start and resume; the idle that follows then delivers the callbacks
        // they posted, such as data listeners and fragment commits.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return a;
    }

    // Nothing is drawn here, so the drawer's slide is advanced as drawing would advance it.
    public static void settle(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        a.drawerLayout.computeScroll();
        idle();
    }

    private static Fragment screen(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startSignedOutShowsSetupUnlicensed() {
        MainActivity a = start(null);
        assertTrue(screen(a) instanceof SetupFragment);
        assertEquals(a.getString(R.string.SETUP), a.getTitle());
        assertNull(a.licenseChecker);
        assertEquals(1, a.launchAction);
        // With no intent the launch action is 1, and the first start stores the default settings
        // {0, 1, 1, 0}.
        assertArrayEquals(new int[]{0, 1, 1, 0}, new TrackingDatabase(a).getSettings());
    }

    @Test
    public void partnerNotificationGivesLaunchAction2() {
        assertEquals(2, start(new Intent(c.getNavigationAction())).launchAction);
    }

    @Test
    public void signedInEndsHomeWithUserCached() {
        UserProfile p = new UserProfile();
        p.setIsPremium(1);
        p.setNumber("111");
        p.setPremiumType(c.getSkuWeekTwoNumbers());
        p.setPremiumUpgradeTime(1500000000000L);
        RegistrationData r = new RegistrationData();
        r.setNumber("222");
        // Both nodes are written before sign-in and start, so the activity's first reads find
        // them.
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("users/u1").setValue(p);
        root.child("registrations/u1").setValue(r);
        FirebaseAuth.getInstance().signInWithUid("u1");
        // The refusal arrives before the profile, so it is cached from the registration.
        MainActivity a = start(null);
        DeviceDetails u = new TrackingDatabase(a).getUsers().get(0);
        assertTrue(screen(a) instanceof HomeFragment);
        assertEquals("222", u.getMobile());
        assertEquals(c.getDefaultPremiumType(), u.getType());
        assertNotNull(a.findViewById(R.id.adView));
        // The launch that caches the user starts the tracking service.
        assertEquals(DatabaseService.class.getName(), startedService(a));
        // Licensed, the premium profile itself is cached and the ad view removed.
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        // A new AccountLoader repeats the account load now that a license checker is set. The
        // single user row afterwards shows that the cached user is replaced rather than added.
        new AccountLoader(a);
        idle();
        assertEquals(1, new TrackingDatabase(a).getUsers().size());
        u = new TrackingDatabase(a).getUsers().get(0);
        assertEquals("111", u.getMobile());
        // The upgrade time is cached as its decimal string.
        assertEquals("1500000000000", u.getTime());
        assertEquals(c.getSkuWeekTwoNumbers(), u.getType());
        assertNull(a.findViewById(R.id.adView));
        // A second status broadcast does not start it again; the next launch does.
        assertNull(shadowOf(a.getApplication()).getNextStartedService());
        start(null);
        assertEquals(DatabaseService.class.getName(), startedService(a));
    }

    private static String startedService(MainActivity a) {
        return shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void drawerChoiceShowsItsScreenAndClosesDrawer() {
        MainActivity a = start(null);
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        // Selecting the item by id runs the navigation listener as a tap would; settle then
        // finishes the drawer's closing slide.
        a.navigationView.getMenu().performIdentifierAction(R.id.nav_about, 0);
        settle(a);
        assertTrue(screen(a) instanceof AboutFragment);
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void progressFollowsShowAndHideExtras() {
        MainActivity a = start(null);
        View p = a.findViewById(R.id.progress);
        send(a, c.getShowProgressExtra());
        assertEquals(View.VISIBLE, p.getVisibility());
        send(a, c.getHideProgressExtra());
        assertEquals(View.GONE, p.getVisibility());
    }

    private void send(MainActivity a, String extra) {
        // Local broadcasts are delivered through the main looper, so idle runs the activity's
        // receiver before the visibility check.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(c.getBroadcastAction()).putExtra(extra, 1));
        idle();
    }
}
