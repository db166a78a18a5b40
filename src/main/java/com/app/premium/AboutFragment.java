/*
 * Shows the About screen: it inflates the layout, sets the activity title, checks the matching
 * drawer item and wires three text views. Two of them open a non-cancelable dialog holding a
 * WebView that loads the terms or privacy URL from Constants. The third sends a plain share intent
 * through a chooser. In onResume the root view takes focus and handles the back key: it closes the
 * drawer if it is open, and otherwise replaces the container with HomeFragment when the database
 * holds stored users or with SetupFragment when it holds none.
 */
package com.app.premium;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.setup.SetupFragment;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;

import java.util.Objects;

/**
 * Controls about fragment interface
 */

public class AboutFragment extends Fragment {

    /**
     * Opened in onCreateView and read only by the back-key handler in onResume, which uses it to
     * choose the next fragment.
     */
    private TrackingDatabase database;
    Constants constants = new Constants();

    @Nullable
    @RequiresApi(api = 19)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aboutfrag, container, false);
        Objects.requireNonNull(getActivity()).setTitle(getResources().getString(R.string.ABOUT));
        // Stores a new instance of this fragment type, not this instance, in MainActivity's static
        // currentFragment field.
        MainActivity.currentFragment = new AboutFragment();
        ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.nav_about);

        database = new TrackingDatabase(getActivity());

        TextView tos = view.findViewById(R.id.tos);
        TextView pp = view.findViewById(R.id.pp);
        TextView share = view.findViewById(R.id.share_app);

        tos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.app_name));
                // With cancel turned off, neither the back key nor a tap outside closes the
                // dialog; only the Close button does.
                builder.setCancelable(false);

                // set the custom layout
                WebView wv = new WebView(getActivity());

                // Overview mode with a wide viewport lets the page lay out at its own width and
                // then zoom out to fit inside the dialog.
                wv.getSettings().setLoadWithOverviewMode(true);
                wv.getSettings().setUseWideViewPort(true);
                wv.getSettings().setMinimumFontSize(40);
                wv.loadUrl(constants.getTermsUrl());
                // Loading each clicked link into the same WebView and returning true keeps
                // navigation inside the dialog rather than handing the URL to another app.
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {view.loadUrl(url);return true;}});
                builder.setView(wv);

                builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Builds the same kind of dialog as the terms link, except that it loads the privacy URL.
        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.app_name));
                builder.setCancelable(false);

                // set the custom layout
                WebView wv = new WebView(getActivity());

                wv.getSettings().setLoadWithOverviewMode(true);
                wv.getSettings().setUseWideViewPort(true);
                wv.getSettings().setMinimumFontSize(40);
                wv.loadUrl(constants.getPrivacyUrl());
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {view.loadUrl(url);return true;}});
                builder.setView(wv);

                builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.show();

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object

                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(constants.getShareMimeType());
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The body is the share_msg string, then the prefix from Constants, then this
                    // app's package name, then a newline, so the link always names the installed
                    // package's own id.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + constants.getShareLinkPrefix() + appPackageName + "\n");

                    // The chooser lets the person pick the target app each time. Any exception
                    // from building or starting the intent is only printed, and the screen stays
                    // as it was.
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_app)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events. The listener is set
        // again on every resume, so it is in place after the fragment comes back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Only the release of the back key is handled and consumed. The press, and every
                // other key, returns false so that normal handling continues.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (((MainActivity) getActivity()).drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            ((MainActivity) getActivity()).drawerLayout.closeDrawer(GravityCompat.START);
                            return true;
                        } else {
                            // Users are queried on each back press, so users stored since the
                            // screen opened are counted. At least one stored user leads home; none
                            // leads to setup.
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
