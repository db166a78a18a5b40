/*
 * Shows the help screen: an FAQ text, a radio group whose choice sets MainActivity.retryCount to a
 * value from 0 to 4, and a proceed button. The button moves on to HelpFragment3 when retryCount is
 * 0 and to HelpFragment2 otherwise. retryCount lives on the activity, so the value survives this
 * fragment being replaced. onResume installs back-key handling that closes an open drawer, or else
 * goes to HomeFragment when the database has stored users and to SetupFragment when it has none.
 */
package com.app.premium;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.setup.SetupFragment;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;

import java.util.Objects;

/**
 * Controls user interface for Help fragment
 */

public class HelpFragment extends Fragment {

    private Constants constants = new Constants();
    /**
     * Used only by the back handler, to check whether any users are stored.
     */
    private TrackingDatabase database;

    @SuppressLint("HardwareIds")
    @Nullable
    @RequiresApi(api = 19)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.helpfrag, container, false);
        Objects.requireNonNull(getActivity()).setTitle(getResources().getString(R.string.HELP));

        MainActivity.currentFragment = new HelpFragment();
        ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.nav_help);
        database = new TrackingDatabase(getActivity());

        RadioGroup helpRadioGroup = view.findViewById(R.id.helpRadio);
        ((MainActivity) Objects.requireNonNull(getContext())).retryCount = 0;

        helpRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {

                // Each radio id sets its own count from 0 to 4; any other id leaves the value
                // unchanged.
                if(checkedId == R.id.help0) {
                    ((MainActivity) getContext()).retryCount = 0;
                }
                else if(checkedId == R.id.help1) {
                    ((MainActivity) getContext()).retryCount = 1;
                }
                else if(checkedId == R.id.help2) {
                    ((MainActivity) getContext()).retryCount = 2;
                }
                else if(checkedId == R.id.help3) {
                    ((MainActivity) getContext()).retryCount = 3;
                }
                else if(checkedId == R.id.help4) {
                    ((MainActivity) getContext()).retryCount = 4;
                }
            }
        });

        Button proceedBtn = view.findViewById(R.id.proceed);
        TextView textView = view.findViewById(R.id.faqView);
        textView.setText(getResources().getString(R.string.faq));

        proceedBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Read at click time, so it reflects either the last radio choice or the reset to
                // 0 made when the view was created.
                if(((MainActivity) getContext()).retryCount == 0){
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new HelpFragment3(),
                                    constants.getFragmentTag()).commit();
                }else{
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new HelpFragment2(),
                                    constants.getFragmentTag()).commit();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view needs focus to receive key events; the listener is installed again on each
        // resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Only the back key's release is handled and consumed; all other events return
                // false and pass on.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (((MainActivity) getActivity()).drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            ((MainActivity) getActivity()).drawerLayout.closeDrawer(GravityCompat.START);
                            return true;
                        } else {
                            // Users are queried on each back press, so users stored since this
                            // screen opened are counted.
                            if (database.getUsers().size() != 0) {
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, new HomeFragment(),
                                                constants.getFragmentTag()).commit();
                            } else {
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, new SetupFragment(),
                                                constants.getFragmentTag()).commit();
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }
}
