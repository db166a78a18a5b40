/*
 * Opens MainActivity's settings screen through its options menu after seeding three stored setting
 * slots, then drives the switches and the back key and checks the stored settings array and the
 * shown fragment. open must run first in each test, since it builds the activity and sets the
 * fields a and db that the tests and screen() read.
 */
package com.app.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.widget.Switch;

import com.application.app2log.MainActivity;
import com.application.app2log.MainActivityTest;
import com.application.app2log.R;
import com.evtelin.database.TrackingDatabase;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private MainActivity a;
    private TrackingDatabase db;

    private Switch open(boolean licensed, int id) {
        FirebaseAuth.getInstance().signOut();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (licensed) a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        db = new TrackingDatabase(a);
        // Slots 1, 2 and 3 back the notify, sound and vibration switches, as the first test's
        // initial check shows. They are written before the menu click so the screen reads them
        // when it opens.
        db.setSetting(1, 1);
        db.setSetting(2, 0);
        db.setSetting(3, 1);
        shadowOf(a).clickMenuItem(R.id.action_settings);
        // Runs the fragment transaction that the menu click posted; without this the switch views
        // are not yet in the layout and findViewById finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(id);
    }

    @Test
    public void switchesShowSlotsAndOffClearsSoundAndVibration() {
        Switch n = open(true, R.id.enable_notify);
        Switch s = a.findViewById(R.id.enable_sound), v = a.findViewById(R.id.enable_vib);
        assertTrue(n.isChecked() && !s.isChecked() && v.isChecked());
        n.setChecked(false);
        assertArrayEquals(new int[]{0, 0, 0, 0}, db.getSettings());
        assertFalse(s.isChecked() || v.isChecked() || s.isEnabled());
        n.setChecked(true);
        s.setChecked(true);
        // With notify back on, only sound was switched on, so slot 3 stays 0 from the earlier
        // clear and the array reads {0, 1, 1, 0}.
        assertArrayEquals(new int[]{0, 1, 1, 0}, db.getSettings());
    }

    @Test
    public void turningOnWithoutLicenceStoresNothing() {
        Switch s = open(false, R.id.enable_sound);
        s.setChecked(true);
        assertFalse(s.isChecked());
        assertEquals(0, db.getSettings()[2]);
    }

    @Test
    public void backReturnsToCurrentFragmentOrClosesDrawer() {
        open(false, R.id.enable_notify);
        // This static field is read after settings opened, and it names the screen that the second
        // back press must restore.
        Fragment previous = MainActivity.currentFragment;
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        // The first back press only closes the open drawer; settle completes the drawer's slide so
        // that isDrawerOpen reads false.
        screen().getView().dispatchKeyEvent(back);
        MainActivityTest.settle(a);
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(screen() instanceof SettingsFragment);
        screen().getView().dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(previous, screen());
    }

    private Fragment screen() {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
