/*
 * Drives AccountLoader through MainActivity against an in-memory Firebase signed in as "u1" that
 * holds registration 555 with time 100. Each case checks three things: the single cached user row,
 * the status codes seen on the broadcast action, and the screen or dialog that results.
 */
package com.app.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.app.model.user.*;
import com.app.premium.HomeFragment;
import com.application.app2log.*;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;
import com.google.android.gms.ads.*;
import com.google.android.vending.licensing.*;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AccountLoaderTest {

    private final Constants c = new Constants();
    private final List<Integer> statuses = new ArrayList<>();

    /**
     * The database is reset and refilled before each case, so no case depends on another. The
     * receiver records only intents that carry the status extra, keeping statuses to one entry per
     * finished load.
     */
    @Before
    public void setUp() {
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signInWithUid("u1");
        RegistrationData reg = new RegistrationData();
        reg.setNumber("555");
        reg.setRegistrationTime("100");
        FirebaseDatabase.getInstance().getReference().child("registrations/u1").setValue(reg);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context x, Intent i) {
                if (i.hasExtra(c.getStatusExtra())) statuses.add(i.getIntExtra(c.getStatusExtra(), -1));
            }
        }, new IntentFilter(c.getBroadcastAction()));
    }

    /**
     * setup() runs the full activity lifecycle; idling the looper then lets the queued Firebase
     * callbacks and broadcasts complete before any assertion.
     */
    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The one cached user as "number time type". */
    private static String line(MainActivity a) {
        // Fails unless exactly one user is cached. A load replaces the row rather than adding one.
        List<DeviceDetails> users = new TrackingDatabase(a).getUsers();
        assertEquals(1, users.size());
        DeviceDetails d = users.get(0);
        return d.getMobile() + " " + d.getTime() + " " + d.getType();
    }

    @Test
    public void startCachesRegistrationAndGoesHome() {
        MainActivity a = start();
        // The registration is cached with the default premium type, and one status 0 is broadcast.
        assertEquals("555 100 " + c.getDefaultPremiumType(), line(a));
        assertEquals("[0]", statuses.toString());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // the load is over: a later profile change loads nothing more
        FirebaseDatabase.getInstance().getReference().child("users/u1").setValue(new UserProfile());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0]", statuses.toString());
    }

    @Test
    public void premiumProfileIsCachedOnlyWhenPremiumAndLicensed() {
        MainActivity a = start();
        // A non-null licenseChecker satisfies the licence check, so the premium flag alone decides
        // below. onAdFailedToLoad firing shows the banner still tried to load.
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        final boolean[] ads = {false};
        ((AdView) a.findViewById(R.id.adView)).setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                ads[0] = true;
            }
        });
        UserProfile p = new UserProfile();
        p.setNumber("777");
        p.setPremiumType(c.getSkuWeekTwoNumbers());
        p.setPremiumUpgradeTime(1500000000000L);
        FirebaseDatabase.getInstance().getReference().child("users/u1").setValue(p);
        // A profile without isPremium set leaves the cached registration and the ad untouched.
        new AccountLoader(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("555 100 " + c.getDefaultPremiumType(), line(a));
        assertTrue(ads[0]);

        // With isPremium 1, the cache takes the profile's number, upgrade time and premium type,
        // and the adView is gone from the layout. Three 0s are recorded: one from start and one
        // per loader.
        p.setIsPremium(1);
        FirebaseDatabase.getInstance().getReference().child("users/u1").setValue(p);
        new AccountLoader(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("777 1500000000000 " + c.getSkuWeekTwoNumbers(), line(a));
        assertNull(a.findViewById(R.id.adView));
        assertEquals("[0, 0, 0]", statuses.toString());
    }

    @Test
    public void offlineStartGoesHomeWithAlert() {
        // A null active network makes the activity look offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity a = start();
        // Offline, a status 0 is still sent and home still shows. The NO_INTERNET_MSG2 alert is
        // the latest dialog, and nothing is cached.
        assertEquals("[0]", statuses.toString());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.NO_INTERNET_MSG2), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, new TrackingDatabase(a).getUsers().size());
    }
}
