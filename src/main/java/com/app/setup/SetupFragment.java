/*
 * Whenever its view is created, inflates the setup layout, titles the activity with the SETUP
 * string and records a new SetupFragment in MainActivity's static currentFragment.
 */
package com.app.setup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.app2log.MainActivity;
import com.application.app2log.R;

import java.util.Objects;

/**
 * Controls user interface for the Setup fragment, shown while no account is signed in
 */
public class SetupFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.setupfrag, container, false);
        Objects.requireNonNull(getActivity()).setTitle(getResources().getString(R.string.SETUP));
        // A new instance is stored, not this one, so the static field marks which screen type was
        // created last.
        MainActivity.currentFragment = new SetupFragment();
        return view;
    }
}
