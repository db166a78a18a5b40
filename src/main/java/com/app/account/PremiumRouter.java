/*
 * Routes a premium user to the screen for setting their number. When online, it listens on the
 * user's profile node. Once the profile shows isPremium 1, it opens PhoneNumberFragment or
 * PremiumFragment according to the plan type, or shows an alert if the number was already updated.
 * When offline, it broadcasts status 0 and shows HomeFragment with a no-internet alert instead.
 * The context must be a MainActivity, since it is cast to one.
 */
package com.app.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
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
import com.app.model.user.UserProfile;
import com.app.premium.HomeFragment;
import com.application.phoneui.PhoneNumberFragment;
import com.application.phoneui.PremiumFragment;

public class PremiumRouter {

    private DatabaseReference userRef;
    private Constants constants = new Constants();
    private Context context;
    private FirebaseAuth auth;

    public PremiumRouter(Context context) {

        this.context = context;
        auth = FirebaseAuth.getInstance();

        // Check if we have internet
        if (!new NetworkChecker().isConnected(this.context)) {

            // Unlike AccountLoader, the offline check here does not depend on licenseChecker.
            Intent noInternetCallIntent = new Intent(constants.getBroadcastAction());
            noInternetCallIntent.putExtra(constants.getStatusExtra(), 0);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(noInternetCallIntent);

            ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment())
                    .commit();

            new AlertMessage(
                    this.context.getResources().getString(R.string.NO_INTERNET),
                    this.context.getResources().getString(R.string.NO_INTERNET_MSG),
                    this.context);

        }
        else {
            listenForPremium();
        }

    }

    /**
     * getCurrentUser() must be non-null when this runs; there is no catch here, so a signed-out
     * call throws.
     */
    private void listenForPremium() {

        userRef = FirebaseDatabase.getInstance().getReference().child(constants.getUsersNode())
                .child(auth.getCurrentUser().getUid());
        // The listener stays attached until a premium profile arrives: a missing profile or
        // isPremium other than 1 does nothing, and the next change to the node is checked again.
        userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {

                    UserProfile user = dataSnapshot.getValue(UserProfile.class);

                    if (user != null && user.getIsPremium() == 1) {

                        // Only isNumberUpdated equal to 0 opens a fragment; any other value shows
                        // the number_updated alert.
                        if (user.getIsNumberUpdated() == 0) {

                            // Each plan family accepts two type strings; a type matching neither
                            // family opens no fragment, but the status broadcast and detach below
                            // still run.
                            if (user.getPremiumType().equals(constants.getPhonePlanType()) ||
                                    user.getPremiumType().equals(constants.getPhonePlanTypeAlt())) {

                                FragmentTransaction phoneTransaction = ((MainActivity) context).getSupportFragmentManager()
                                        .beginTransaction();
                                PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();
                                phoneTransaction.replace(R.id.container, phoneNumberFragment);
                                phoneTransaction.commit();

                            } else if (user.getPremiumType().equals(constants.getPremiumPlanType()) ||
                                    user.getPremiumType().equals(constants.getPremiumPlanTypeAlt())) {

                                FragmentTransaction premiumTransaction = ((MainActivity) context).getSupportFragmentManager()
                                        .beginTransaction();
                                PremiumFragment premiumFragment = new PremiumFragment();
                                premiumTransaction.replace(R.id.container, premiumFragment);
                                premiumTransaction.commit();

                            }
                        }
                        else {
                            new AlertMessage(
                                    context.getString(R.string.OOPS),
                                    context.getString(R.string.number_updated),
                                    context
                            );
                        }

                        // Sent for every premium profile whichever branch ran, so receivers learn
                        // that routing is decided.
                        Intent intent = new Intent(constants.getBroadcastAction());
                        intent.putExtra(constants.getStatusExtra(), 0);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        // Removing here means routing happens at most once per PremiumRouter
                        // instance.
                        userRef.removeEventListener(this);
                    }
                }
            }

            // A cancelled read sends no status broadcast and changes no screen.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
    }
}
