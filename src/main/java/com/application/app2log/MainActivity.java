package com.application.app2log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.app.account.AccountLoader;
import com.app.settings.SettingsFragment;
import com.app.setup.SetupFragment;
import com.application.service.DatabaseService;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.navigation.helpers.NavigationHelper;

/**
 * The launcher activity. Holds the screen container, the navigation drawer and the ad view, runs
 * the licence check, and loads the signed-in account or shows the setup screen.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Non-null means licensed: a refused check, or an error, sets it to null.
    public LicenseChecker licenseChecker;
    // 1 shows the user's own records in the analysis, 2 the partner's.
    public int launchAction;
    public int retryCount;
    public static Fragment currentFragment;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public FirebaseAnalytics firebaseAnalytics;

    private Constants constants = new Constants();
    private AdView adView;
    private View progressView;
    // Set once this activity has started DatabaseService: each start attaches its listeners again.
    private boolean trackingStarted;

    // Shows the progress view for the show-progress extra and hides it for the hide-progress or
    // status extra.
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(constants.getShowProgressExtra())) {
                progressView.setVisibility(View.VISIBLE);
            } else if (intent.hasExtra(constants.getHideProgressExtra()) || intent.hasExtra(constants.getStatusExtra())) {
                progressView.setVisibility(View.GONE);
                // AccountLoader caches the user before it sends the status extra.
                startTracking();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        adView = findViewById(R.id.adView);
        progressView = findViewById(R.id.progress);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Opened from the partner's notification: the analysis shows the partner's records.
        launchAction = constants.getNavigationAction().equals(getIntent().getAction()) ? 2 : 1;

        // No licence key ships with the app, so the check is refused and the field set to null.
        licenseChecker = new LicenseChecker(this, new StrictPolicy(), null);
        licenseChecker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) { }

            @Override
            public void dontAllow(int reason) {
                licenseChecker = null;
            }

            @Override
            public void applicationError(int errorCode) {
                licenseChecker = null;
            }
        });

        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
                new IntentFilter(constants.getBroadcastAction()));

        TrackingDatabase database = new TrackingDatabase(this);
        database.insertDefaultSettings();

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            new AccountLoader(this);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SetupFragment(), constants.getFragmentTag()).commit();
        }

        startTracking();
    }

    /**
     * Starts DatabaseService once a user is cached, at most once per activity.
     */
    private void startTracking() {
        if (!trackingStarted && new TrackingDatabase(this).getUsers().size() != 0) {
            trackingStarted = true;
            startService(new Intent(this, DatabaseService.class));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsFragment(), constants.getFragmentTag()).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new NavigationHelper(this, item.getItemId());
        return true;
    }

    /**
     * Removes the ad view from the layout, for premium accounts.
     */
    public void removeOverlayView() {
        ((ViewGroup) adView.getParent()).removeView(adView);
    }

    /**
     * Loads a banner into the ad view, for other accounts.
     */
    public void initAds() {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
