/*
 * Shows three switches for the notification settings that NotificationHelper reads: slot 1 enables
 * notifications, slot 2 sound and slot 3 vibration. Each switch writes its slot to
 * TrackingDatabase and then calls updateSwitches, which redraws all three from the stored values,
 * so the screen follows the database rather than the tap. Writing 1 requires licenseChecker to be
 * non-null; otherwise a checked switch stores 0. onResume takes over the back key to close the
 * drawer or restore MainActivity.currentFragment.
 */
package com.app.settings;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;

public class SettingsFragment extends Fragment {

    private Switch notifySwitch;
    private Switch soundSwitch;
    private Switch vibrationSwitch;
    private TrackingDatabase preferences;
    private Constants constants = new Constants();

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void updateSwitches() {

        int[] settings = preferences.getSettings();
        // Notifications are disabled
        if (settings[1] == 0 && MainActivity.class.cast(getActivity()).licenseChecker != null) {
            // Sound and vibration are disabled but keep their previous checked state. With
            // licenseChecker null this branch is skipped, and notifications show as on whatever
            // slot 1 holds.
            notifySwitch.setChecked(false);
            soundSwitch.setEnabled(false);
            vibrationSwitch.setEnabled(false);
        }
        else {
            notifySwitch.setChecked(true);
            soundSwitch.setEnabled(true);
            vibrationSwitch.setEnabled(true);

            // Values other than 0 or 1 in slots 2 and 3 leave the switches as they were.
            if (settings[2] == 0) {
                soundSwitch.setChecked(false);
            }

            if (settings[2] == 1) {
                soundSwitch.setChecked(true);
            }

            if (settings[3] == 0) {
                vibrationSwitch.setChecked(false);
            }

            if (settings[3] == 1) {
                vibrationSwitch.setChecked(true);
            }
        }
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.optionsmenu, container, false);

        // Set title
        getActivity().setTitle(getResources().getString(R.string.SETTINGS));

        // Init
        preferences = new TrackingDatabase(getActivity());
        notifySwitch = (Switch) view.findViewById(R.id.enable_notify);
        soundSwitch = (Switch) view.findViewById(R.id.enable_sound);
        vibrationSwitch = (Switch) view.findViewById(R.id.enable_vib);

        // Called before the listeners are attached, so setting the initial states writes nothing
        // back to the database.
        updateSwitches();

        // 1 Checked
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    if (MainActivity.class.cast(getActivity()).licenseChecker != null) {
                        // Turning notifications on writes only slot 1; sound and vibration keep
                        // their stored values.
                        preferences.setSetting(1, 1);
                    }
                    else {
                        // Unchecking these switches fires their own listeners, which also write 0
                        // to slots 2 and 3 and redraw.
                        soundSwitch.setChecked(false);
                        vibrationSwitch.setChecked(false);
                        preferences.setSetting(1, 0);
                        preferences.setSetting(2, 0);
                        preferences.setSetting(3, 0);
                    }

                } else {
                    soundSwitch.setChecked(false);
                    vibrationSwitch.setChecked(false);
                    preferences.setSetting(1, 0);
                    preferences.setSetting(2, 0);
                    preferences.setSetting(3, 0);
                }

                // setChecked inside updateSwitches fires these listeners again only when a switch
                // actually changes state, so the nested calls stop once stored and shown values
                // agree.
                updateSwitches();
            }
        });

        // 2 Checked
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    if (MainActivity.class.cast(getActivity()).licenseChecker != null) {
                        preferences.setSetting(2, 1);
                    }
                    else {
                        // Example: with licenseChecker null, checking sound stores 0, and
                        // updateSwitches then unchecks the switch again.
                        preferences.setSetting(2, 0);
                    }

                } else {
                    preferences.setSetting(2, 0);
                }

                updateSwitches();
            }
        });

        // 3 Checked
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    if (MainActivity.class.cast(getActivity()).licenseChecker != null) {
                        preferences.setSetting(3, 1);
                    }
                    else {
                        preferences.setSetting(3, 0);
                    }

                } else {
                    preferences.setSetting(3, 0);
                }

                updateSwitches();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus in touch mode lets the root view receive key events, which the key listener below
        // depends on.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    // Only the release of the back key is handled and consumed; the press and all
                    // other keys return false.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (((MainActivity) getActivity()).drawerLayout.isDrawerOpen(Gravity.START)) {
                            ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.START);
                        } else {
                            // Restores the fragment held in MainActivity.currentFragment under the
                            // shared fragment tag.
                            getActivity()
                                    .getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container, MainActivity.currentFragment, constants.getFragmentTag())
                                    .commit();
                        }

                        return true;
                    }
                    else {
                        return false;
                    }
                } catch (Exception e) {
                    // Any exception, such as getActivity returning null after the fragment is
                    // detached, is printed and the key is passed on unhandled.
                    e.printStackTrace();
                    return false;
                }
            }
        });
    }
}
