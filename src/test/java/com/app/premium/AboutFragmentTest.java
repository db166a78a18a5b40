/*
 * Drives the About screen of MainActivity, opened from the navigation drawer. Its terms and
 * privacy links show a dialog whose WebView loads the matching URL from Constants, and the share
 * link starts a chooser around a send intent. Back first closes an open drawer, then leaves for
 * SetupFragment or HomeFragment depending on whether a user row is stored. openAbout runs before
 * each test and is called again mid-test to start a fresh activity.
 */
package com.app.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.model.user.DeviceDetails;
import com.app.setup.SetupFragment;
import com.application.app2log.MainActivity;
import com.application.app2log.MainActivityTest;
import com.application.app2log.R;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private final Constants c = new Constants();
    private MainActivity a;

    @Before
    public void openAbout() {
        // Signing out first gives each test the same unauthenticated start.
        FirebaseAuth.getInstance().signOut();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.nav_about));
        // Runs pending main-looper work so the fragment transaction has committed before screen()
        // reads the container.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks a link view and returns the URL its dialog's WebView last loaded; the isShowing check
     * makes a missing dialog fail here rather than at the casts.
     */
    private String loaded(int link) {
        a.findViewById(link).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // appcompat's custom-view frame holds the WebView
        WebView w = (WebView) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0);
        return shadowOf(w).getLastLoadedUrl();
    }

    @Test
    public void linksOpenPagesAndShareChooser() {
        assertEquals(c.getTermsUrl(), loaded(R.id.tos));
        assertEquals(c.getPrivacyUrl(), loaded(R.id.pp));
        a.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected text is the share message, the link prefix and the package name, ending
        // with a newline.
        assertEquals(a.getString(R.string.share_msg) + c.getShareLinkPrefix() + a.getPackageName() + "\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesDrawerThenGoesToSetupOrHome() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first back only closes it and AboutFragment stays shown.
        screen().getView().dispatchKeyEvent(back);
        MainActivityTest.settle(a);
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(screen() instanceof AboutFragment);
        screen().getView().dispatchKeyEvent(back);
        idle();
        assertTrue(screen() instanceof SetupFragment);
        // A stored user changes where back goes, so the activity is rebuilt through openAbout and
        // back now lands on HomeFragment.
        new TrackingDatabase(a).insertUser(new DeviceDetails());
        openAbout();
        screen().getView().dispatchKeyEvent(back);
        idle();
        assertTrue(screen() instanceof HomeFragment);
    }
}
