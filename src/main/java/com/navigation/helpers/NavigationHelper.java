/*
 * Maps a drawer item id to a new screen fragment and swaps it into the activity's container. The
 * swap uses the shared fragment tag, and afterwards the left-side drawer is closed. Any id other
 * than the four listed falls back to the home screen.
 */
package com.navigation.helpers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;

import com.app.premium.AboutFragment;
import com.app.premium.AnalysisFragment;
import com.app.premium.HelpFragment;
import com.app.premium.HomeFragment;
import com.app.premium.PremiumFragment;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;

/**
 * Puts the screen of a navigation drawer item in the activity's container and closes the drawer.
 * The context must be a MainActivity.
 */
public class NavigationHelper {

    public NavigationHelper(Context context, int navItemId) {
        Fragment fragment;
        if (navItemId == R.id.nav_analysis) {
            fragment = new AnalysisFragment();
        } else if (navItemId == R.id.nav_premium) {
            fragment = new PremiumFragment();
        } else if (navItemId == R.id.nav_help) {
            fragment = new HelpFragment();
        } else if (navItemId == R.id.nav_about) {
            fragment = new AboutFragment();
        } else {
            fragment = new HomeFragment();
        }
        // The cast fails with ClassCastException for any other context, because the drawer and the
        // fragment manager are taken from MainActivity.
        MainActivity activity = (MainActivity) context;
        // replace drops whatever the container held, so only one screen fragment is there at a
        // time, and it can be found by the tag from Constants.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, new Constants().getFragmentTag()).commit();
        activity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
