/*
 * Each time its view is built, inflates the home layout, sets the activity title and records a
 * fresh HomeFragment in MainActivity's static currentFragment.
 */
package com.app.premium;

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
 * Controls user interface for the Home fragment
 */
public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homefrag, container, false);
        // requireNonNull throws NullPointerException if no activity is attached at this point.
        Objects.requireNonNull(getActivity()).setTitle(getResources().getString(R.string.HOME));
        // Stores a new instance rather than this one. The other screens' onCreateView overwrite
        // the same static field.
        MainActivity.currentFragment = new HomeFragment();
        return view;
    }
}
