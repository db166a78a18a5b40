/*
 * Checks navigation around the help screen. Checking an option sets MainActivity.retryCount to its
 * index, and proceed opens HelpFragment2 or HelpFragment3. Back closes an open drawer first, then
 * goes to SetupFragment or HomeFragment depending on whether a user is stored.
 */
package com.app.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.widget.RadioButton;

import java.time.Duration;

import com.app.model.user.DeviceDetails;
import com.app.setup.SetupFragment;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.evtelin.database.TrackingDatabase;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {
    private MainActivity a;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.nav_help));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so pending fragment transactions are committed before the container is read.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void back() {
        shown().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void optionPicksTheNextScreen() {
        assertTrue(shown() instanceof HelpFragment);
        ((RadioButton) shown().getView().findViewById(R.id.help3)).setChecked(true);
        // The option index is written to retryCount as soon as the button is checked.
        assertEquals(3, a.retryCount);
        shown().getView().findViewById(R.id.proceed).performClick();
        assertTrue(shown() instanceof HelpFragment2);

        back();
        assertTrue(shown() instanceof HelpFragment);
        // Returning to the help screen resets retryCount to 0.
        assertEquals(0, a.retryCount);
        ((RadioButton) shown().getView().findViewById(R.id.help4)).setChecked(true);
        ((RadioButton) shown().getView().findViewById(R.id.help0)).setChecked(true);
        // help0 is checked last, so proceed uses option 0 and opens the premium-request form
        // rather than the mail form.
        shown().getView().findViewById(R.id.proceed).performClick();
        assertTrue(shown() instanceof HelpFragment3);
    }

    @Test
    public void backClosesDrawerThenGoesToSetupOrHome() {
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        back();
        // Robolectric does not draw, so the close animation is stepped by hand.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            a.drawerLayout.computeScroll();
        }
        // Only after the stepped animation does the drawer report closed, and the fragment is
        // unchanged.
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(shown() instanceof HelpFragment);
        back();
        // With no stored user, back leads to setup.
        assertTrue(shown() instanceof SetupFragment);

        // A stored user makes back go to home instead.
        new TrackingDatabase(a).insertUser(new DeviceDetails());
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.nav_help));
        back();
        assertTrue(shown() instanceof HomeFragment);
    }
}
