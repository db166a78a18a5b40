/*
 * Loads the signed-in user's account record from Firebase, caches it locally and tells the rest of
 * the app the load has finished. The constructor runs the whole flow. When offline, it broadcasts
 * status 0, shows HomeFragment and an alert; otherwise loadUser attaches a listener to the user's
 * node under the users path. A premium profile is cached from that node, and every other outcome
 * reads the user's registrations node and caches that instead. Each completed path clears and
 * refills the TrackingDatabase user cache, broadcasts status 0 and navigates home; the context
 * must be a MainActivity, since it is cast to one throughout.
 */
package com.app.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.app.model.user.DeviceDetails;
import com.app.model.user.RegistrationData;
import com.app.model.user.UserProfile;
import com.navigation.helpers.NavigationHelper;
import com.evtelin.database.TrackingDatabase;
import com.app.premium.HomeFragment;

public class AccountLoader {

    /**
     * Both references are fields so the callbacks can detach listeners from them after the
     * asynchronous reads complete.
     */
    private DatabaseReference userRef;
    private DatabaseReference registrationRef;
    private Constants constants = new Constants();
    private Context context;
    private FirebaseAuth auth;
    private TrackingDatabase preferences;

    public AccountLoader(Context context) {

        this.context = context;
        auth = FirebaseAuth.getInstance();
        preferences = new TrackingDatabase(this.context);

        // Check if we have internet
        if (!new NetworkChecker().isConnected(this.context) && MainActivity.class.cast(this.context).licenseChecker != null) {

            // Reached only when there is no connection and licenseChecker is non-null; being
            // offline with a null licenseChecker falls through to loadUser. Status 0 is the same
            // value every completed path broadcasts, so receivers see the same signal whether the
            // load ran or not.
            Intent noInternetCallIntent = new Intent(constants.getBroadcastAction());
            noInternetCallIntent.putExtra(constants.getStatusExtra(), 0);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(noInternetCallIntent);

            // Go home
            ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment())
                    .commit();

            new AlertMessage(
                    this.context.getResources().getString(R.string.NO_INTERNET),
                    this.context.getResources().getString(R.string.NO_INTERNET_MSG2),
                    this.context);
        }
        else {
            loadUser();
        }
    }

    /**
     * Only starts the asynchronous read: the method returns as soon as the listener is attached,
     * and all caching, broadcasting and navigation happen later in the callbacks.
     */
    private void loadUser() {
        try {

            // getCurrentUser() is null when nobody is signed in; getUid then throws
            // NullPointerException, which the catch below turns into a process exit with status 1.
            userRef = FirebaseDatabase.getInstance().getReference().child(constants.getUsersNode())
                    .child(auth.getCurrentUser().getUid());
            // addValueEventListener delivers the current value and then every later change, so
            // each success path removes the listener itself once it has cached a result.
            userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The registration listeners below detach this profile listener through it.
                    final ValueEventListener userListener = this;
                    if (dataSnapshot != null) {

                        // getValue returns null when the node does not exist, which sends control
                        // to the registration fallback further down.
                        UserProfile user = dataSnapshot.getValue(UserProfile.class);

                        // Premium
                        if (user != null && MainActivity.class.cast(context).licenseChecker != null) {

                            // The fallback below is also taken when licenseChecker is null, even
                            // for an existing profile. Only isPremium equal to 1 counts as
                            // premium; any other value reads the registration record instead.
                            if (user.getIsPremium() == 1) {

                                ((MainActivity) context).removeOverlayView();

                                String sim_number = user.getNumber();
                                String sim_number_name = user.getNick_name();
                                String sim_number2 = user.getNumber2();
                                String sim_number2_name = user.getNick_name2();
                                String user_email = user.getUsername();
                                String user_premium = user.getPremiumType();
                                String end_date = user.getEndTime();
                                // The upgrade time is cached as text, e.g. a value of 1500 becomes
                                // the string "1500".
                                String upgrade_date = Long.toString(user.getPremiumUpgradeTime());

                                DeviceDetails thisUser = new DeviceDetails();

                                thisUser.setUsername(user_email);
                                thisUser.setNumber(sim_number);
                                thisUser.setNickName(sim_number_name);
                                thisUser.setNumber2(sim_number2);
                                thisUser.setNickName2(sim_number2_name);
                                thisUser.setUpgradeTime(upgrade_date);
                                thisUser.setEndTime(end_date);
                                thisUser.setPremiumType(user_premium);

                                // Caching
                                preferences.clearUsers();
                                // Clearing first means the row inserted here replaces any earlier
                                // cached user; UserInfoBroadcaster and UserInfoSender read element
                                // 0 of this cache.
                                preferences.insertUser(thisUser);

                                // Sent only after the cache write, so a receiver that reads the
                                // cache when this broadcast arrives finds the new user.
                                Intent intent = new Intent(constants.getBroadcastAction());
                                intent.putExtra(constants.getStatusExtra(), 0);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                new NavigationHelper(context, R.id.nav_home);

                                // Detaching here makes the premium path a one-shot read; later
                                // changes to the profile are not cached again.
                                userRef.removeEventListener(this);
                            }

                            // Not premium
                            else {

                                // Reached for a profile whose isPremium is not 1; the outer
                                // profile listener stays attached until this registration read
                                // completes.
                                registrationRef = FirebaseDatabase.getInstance().getReference().child(constants.getRegistrationsNode())
                                        .child(auth.getCurrentUser().getUid());
                                registrationRef.addValueEventListener(new ValueEventListener(){
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                        ((MainActivity) context).initAds();

                                        // A registration record carries one number only, so the
                                        // second number and nickname are cached as empty strings
                                        // and the plan type falls back to the default from
                                        // Constants.
                                        RegistrationData regData = dataSnapshot.getValue(RegistrationData.class);

                                        final String sim_number = regData.getNumber();
                                        final String sim_number_name = regData.getNick_name();
                                        final String user_email = regData.getUsername();
                                        final String updated_date = regData.getRegistrationTime();
                                        final String end_date = regData.getEndTime();

                                        DeviceDetails thisUser = new DeviceDetails();

                                        thisUser.setUsername(user_email);
                                        thisUser.setNumber(sim_number);
                                        thisUser.setNickName(sim_number_name);
                                        thisUser.setNumber2("");
                                        thisUser.setNickName2("");
                                        thisUser.setUpgradeTime(updated_date);
                                        thisUser.setEndTime(end_date);
                                        thisUser.setPremiumType(constants.getDefaultPremiumType());

                                        // Caching
                                        preferences.clearUsers();
                                        preferences.insertUser(thisUser);

                                        Intent intent = new Intent(constants.getBroadcastAction());
                                        intent.putExtra(constants.getStatusExtra(), 0);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                        new NavigationHelper(context, R.id.nav_home);

                                        registrationRef.removeEventListener(this);
                                        // The outer listener is detached only here, not when this
                                        // read starts, so it remains active while the registration
                                        // read is pending.
                                        userRef.removeEventListener(userListener);
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        // A failed read ends the load as the offline path does.
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(constants.getBroadcastAction()).putExtra(constants.getStatusExtra(), 0));
                                        new NavigationHelper(context, R.id.nav_home);
                                    }
                                });
                            }
                        }

                        // No profile
                        else {

                            // Same registration fallback as the non-premium branch, used when the
                            // profile is missing or licenseChecker is null; it caches the same
                            // fields in the same way.
                            registrationRef = FirebaseDatabase.getInstance().getReference().child(constants.getRegistrationsNode())
                                    .child(auth.getCurrentUser().getUid());
                            registrationRef.addValueEventListener(new ValueEventListener(){
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                    ((MainActivity) context).initAds();

                                    RegistrationData regData = dataSnapshot.getValue(RegistrationData.class);

                                    final String sim_number = regData.getNumber();
                                    final String sim_number_name = regData.getNick_name();
                                    final String user_email = regData.getUsername();
                                    final String updated_date = regData.getRegistrationTime();
                                    final String end_date = regData.getEndTime();

                                    DeviceDetails thisUser = new DeviceDetails();

                                    thisUser.setUsername(user_email);
                                    thisUser.setNumber(sim_number);
                                    thisUser.setNickName(sim_number_name);
                                    thisUser.setNumber2("");
                                    thisUser.setNickName2("");
                                    thisUser.setUpgradeTime(updated_date);
                                    thisUser.setEndTime(end_date);
                                    thisUser.setPremiumType(constants.getDefaultPremiumType());

                                    // Caching
                                    preferences.clearUsers();
                                    preferences.insertUser(thisUser);

                                    Intent intent = new Intent(constants.getBroadcastAction());
                                    intent.putExtra(constants.getStatusExtra(), 0);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    new NavigationHelper(context, R.id.nav_home);

                                    registrationRef.removeEventListener(this);
                                    userRef.removeEventListener(userListener);

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(constants.getBroadcastAction()).putExtra(constants.getStatusExtra(), 0));
                                    new NavigationHelper(context, R.id.nav_home);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A failed profile read skips caching entirely: nothing is written to
                    // TrackingDatabase, but receivers still get status 0 and the home screen is
                    // shown.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(constants.getBroadcastAction()).putExtra(constants.getStatusExtra(), 0));
                    new NavigationHelper(context, R.id.nav_home);
                }
            });

        }
        catch (NullPointerException ne) {
            // The catch covers only the synchronous setup in loadUser; exceptions thrown later
            // inside the callbacks are not caught here.
            ne.printStackTrace();
            System.exit(1);
        }
    }
}
