/*
 * Shows a premium-purchase request form. It fetches store prices for four in-app items through the
 * billing library, lets the user pick a duration and a count with two radio groups, and sends the
 * request as an email through a share chooser. The radio listeners set membershipIndex and
 * numberIndex, which index the shared 2x2 prices array and choose both the shown price text and
 * the plan line in the email. Sending needs READ_PHONE_STATE: the button either asks for it, with
 * the answer coming back through the permission callbacks, or builds the email at once. Both paths
 * build the same encoded device code. onResume adds back-key handling that closes the drawer or
 * returns to HelpFragment.
 */
package com.app.premium;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.app.account.AlertMessage;
import com.app.account.ConfirmDialog;
import com.app.account.DeviceInfo;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.permission.helper.PermissionRationaleCallback;
import com.permission.helper.PermissionRequest;
import com.permission.helper.PermissionResultCallback;
import com.permission.helper.PermissionToken;
import com.evtelin.database.TrackingDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HelpFragment3 extends Fragment implements PermissionResultCallback, PermissionRationaleCallback {

    private EditText subjectEdit;
    private EditText bodyEdit;
    private String subjectText;
    private String bodyText;
    private BillingClient billingClient;
    /**
     * Opened in onCreateView and read for its user list: an empty list gives a device code with no
     * suffix, and a non-empty one decides between the Y and Z suffixes and is read again on back
     * navigation.
     */
    private TrackingDatabase purchaseHelper;
    private Constants constants = new Constants();
    private String deviceCode;
    /**
     * Row and column into the prices array: membershipIndex picks 1 week (0) or 4 weeks (1), and
     * numberIndex picks 1 number (0) or 2 numbers (1); the radio listeners only ever assign 0 or
     * 1.
     */
    private int membershipIndex = 0,numberIndex = 0;
    /**
     * Holds the formatted price for the current selection, and its trimmed text is copied into the
     * email as the plan's price.
     */
    private TextView priceText;

    /**
     * Passed with the permission request and checked by each callback, so answers to other
     * requests are ignored.
     */
    public final int requestCode = 1001;

    public HelpFragment3() {
    }

    // shifts every character and reverses the result
    private String encode(String s) {
        // Worked example: the hex string "1A" becomes 'I' for '1' (49 + 24 = 73) and 'B' for 'A',
        // giving "IB", which the reverse turns into "BI".
        StringBuilder encodeText = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Only letters move by one; with the uppercase hex input used here, A to F become B to
            // G.
            if (Character.isLetter(s.charAt(i))) {
                encodeText.append(Character.toString((char) (s.charAt(i) + 1)));
            } else {
                // Digits and any other non-letters move by 24, so the hex digits 0 to 9 become H
                // to Q.
                encodeText.append(Character.toString((char) (s.charAt(i) + 24)));
            }
        }
        encodeText.reverse();
        return new StringBuilder(encodeText.toString()).toString();
    }

    private boolean hasPhonePermission() {
        int result = 0;
        // Below API 19 the check is skipped and result stays 0, which equals PERMISSION_GRANTED,
        // so the method reports true there.
        if (Build.VERSION.SDK_INT >= 19) {
            result = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), android.Manifest.permission.READ_PHONE_STATE);
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives later through onPermissionGranted, onPermissionDenied,
     * onPermissionRationale or onPermissionSettingsRequired, all keyed by requestCode.
     */
    private void requestPhonePermission() {
        new PermissionRequest.Builder(this).permissions(new String[]{android.Manifest.permission.READ_PHONE_STATE})
                .rationaleCallback(this).resultCallback(this).request(requestCode);
    }

    @Override
    public void onPermissionGranted(int i) {
        // Repeats the send button's work for the case where permission had to be asked for first,
        // since the click that asked for it has already ended.
        if (i == requestCode) {
            try {
            // The device code is the device ID parsed as a decimal long, turned into uppercase hex
            // and passed through encode; for example 26 gives "1A", and encode turns that into
            // "BI".
            DeviceInfo deviceInfo = new DeviceInfo(getActivity());
            // generating device code
            if (purchaseHelper.getUsers().size() == 0) {
                // getDeviceId() must return a decimal string that fits in a long. Otherwise
                // parseLong throws NumberFormatException, which the catch below shows as ENTER_ALL_FIELD.
                deviceCode = encode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase());
            } else {
                // Only the first stored user is checked. A null eighth value throws
                // NullPointerException on equals, which the catch below turns into the same toast
                // as empty fields.
                String key = purchaseHelper.getUsers().get(0).getEighthValue();
                if(key.equals(constants.getItem1041()) ||
                        key.equals(constants.getItem1042()) ||
                        key.equals(constants.getItem1047()) ||
                        key.equals(constants.getItem1048())) {
                    // A Y suffix marks a stored value that matches one of the four premium item
                    // IDs, and a Z suffix marks any other value.
                    deviceCode = encode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase()).concat("Y");
                }else {
                    deviceCode = encode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase()).concat("Z");
                }
            }

            // reading the form fields
            subjectText = subjectEdit.getText().toString().trim();
            bodyText = bodyEdit.getText().toString().trim();

                // Same API 19 limit as hasPhonePermission; below it a grant leads to no email and
                // no toast.
                if (Build.VERSION.SDK_INT >= 19) {
                    // A null licenseChecker on the activity leads to the same "enter all fields"
                    // toast as an empty subject or body.
                    if (!subjectText.isEmpty() && !bodyText.isEmpty() && ((MainActivity) Objects.requireNonNull(getActivity())).licenseChecker != null) {

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setData(Uri.parse(constants.getMailtoUri()));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{constants.getSupportEmail()});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.purchasing_premium));
                        // The four branches below cover every index pair the radio listeners can
                        // set, so typePrice gets the plan's labels followed by the price text
                        // shown on screen.
                        String typePrice = null;

                        if (membershipIndex == 0 && numberIndex == 0) {
                            typePrice = getString(R.string._1_week) + " " + getString(R.string._1_number) + " : " + priceText.getText().toString().trim();
                        } else if (membershipIndex == 0 && numberIndex == 1) {
                            typePrice = getString(R.string._1_week) + " " + getString(R.string._2_numbers) + " : " + priceText.getText().toString().trim();
                        } else if (membershipIndex == 1 && numberIndex == 0) {
                            typePrice = getString(R.string._4_weeks) + " " + getString(R.string._1_number) + " : " + priceText.getText().toString().trim();
                        } else if (membershipIndex == 1 && numberIndex == 1) {
                            typePrice = getString(R.string._4_weeks) + " " + getString(R.string._2_numbers) + " : " + priceText.getText().toString().trim();
                        }
                        // The subject field's text is placed after the country label. The email's
                        // real subject is the fixed purchasing_premium string, and the body lines
                        // are country, plan and price, message body, then the device-code label
                        // with the code.
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.country) + " " + subjectText + "\n" + typePrice + "\n" + bodyText + "\n" + constants.getDeviceCodeLabel() + deviceCode);
                        intent.setType(constants.getMailMimeType());
                        // A chooser lets the user pick the mail app that handles the ACTION_SEND
                        // intent.
                        startActivity(Intent.createChooser(intent, constants.getChooserTitle()));
                    }else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.ENTER_ALL_FIELD), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (NullPointerException | NumberFormatException e) {
                Toast.makeText(getActivity(), getResources().getString(R.string.ENTER_ALL_FIELD), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPermissionRationale(PermissionToken token, int i) {
        // The rationale and settings-required cases both show a ConfirmDialog that is given the
        // token, so the user can go on with the request or open settings from it.
        if (i == requestCode) {
            new ConfirmDialog(getActivity(), token, getResources().getString(R.string.NEED_PERMISSION_PHONE_OPEN_SETTINGS));
        }
    }

    @Override
    public void onPermissionDenied(int i) {
        if (i == requestCode) {
            // A refusal only shows an error dialog, and the form stays as it was.
            new AlertMessage(getResources().getString(R.string.ERROR), getResources().getString(R.string.NEED_PERMISSION), getActivity());
        }
    }

    @Override
    public void onPermissionSettingsRequired(PermissionToken token, int i) {
        if (i == requestCode) {
            new ConfirmDialog(getActivity(), token, getResources().getString(R.string.NEED_PERMISSION_PHONE_OPEN_SETTINGS));
        }
    }
    @Override
    @SuppressLint("HardwareIds")
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.helpfrag3, container, false);

        // Sets the title and marks the help item in the navigation drawer so the activity's chrome
        // matches this screen.
        Objects.requireNonNull(getActivity()).setTitle(getResources().getString(R.string.HELP));
        // Stores a new instance of this class, not this one, in the activity's static field.
        MainActivity.currentFragment = new HelpFragment3();
        ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.nav_help);

        purchaseHelper = new TrackingDatabase(getActivity());

        subjectEdit = view.findViewById(R.id.subjectText2);
        bodyEdit = view.findViewById(R.id.bodyText2);
        RadioGroup membershipRadio = view.findViewById(R.id.membership1);
        RadioGroup numberRadio = view.findViewById(R.id.with_number1);
        priceText = view.findViewById(R.id.price31);

        // Required by BillingClient.Builder; this screen only reads prices, so the purchase
        // callback does nothing.
        PurchasesUpdatedListener purchaseUpdateListener= new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
            }
        };

        // Filled in as SKU details arrive and shared by reference with the billing callback, the
        // radio listeners and updatePrice; each cell stays null until its item's details arrive.
        final String[][] prices = new String[2][2];

        // Tells the activity to show its progress indicator; the hide broadcasts come from the
        // billing callbacks below.
        Intent intent = new Intent(constants.getBroadcastAction());
        intent.putExtra(constants.getShowProgressExtra(), 0);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        // setting up billing library
        billingClient = BillingClient.newBuilder(getActivity()).setListener(purchaseUpdateListener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // Any result other than OK hides the progress indicator and shows a billing error,
                // the same as a service disconnect.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {

                    // querying the prices of the premium items
                    final ArrayList<String> userSubscriptionList = new ArrayList<>();
                    // The order here is not used later; each returned item is matched by its SKU
                    // string instead.
                    userSubscriptionList.add(constants.getItem1041());
                    userSubscriptionList.add(constants.getItem1042());
                    userSubscriptionList.add(constants.getItem1047());
                    userSubscriptionList.add(constants.getItem1048());

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // Queried as one-time in-app products, not subscriptions.
                    params.setSkusList(userSubscriptionList).setType(BillingClient.SkuType.INAPP);
                    try {
                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            @SuppressLint("StringFormatInvalid")
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                                    // The connection is closed once the price details are back,
                                    // since nothing else in this screen uses the client.
                                    billingClient.endConnection();
                                    for (SkuDetails details : skuDetailsList) {
                                        String sku = details.getSku();
                                        String price = details.getPrice();
                                        if (constants.getItem1041().equals(sku)) {
                                            // The SKU-to-cell mapping is item1041 to [0][0],
                                            // item1042 to [1][0], item1047 to [0][1] and item1048
                                            // to [1][1], where the first index is duration and the
                                            // second is count.
                                            prices[0][0] = price;
                                            // Shows the price for the current selection with the
                                            // one-argument _5_only template, whatever that
                                            // selection is; the radio listeners later switch to
                                            // updatePrice's per-case templates.
                                            priceText.setText(String.format(getString(R.string._5_only),prices[membershipIndex][numberIndex]));
                                            Intent intent = new Intent(constants.getBroadcastAction());
                                            intent.putExtra(constants.getHideProgressExtra(), 0);
                                            // Sent for each matched item, so the progress
                                            // indicator is hidden once the first known SKU is
                                            // processed.
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        } else if (constants.getItem1042().equals(sku)) {
                                            prices[1][0] = price;
                                            priceText.setText(String.format(getString(R.string._5_only),prices[membershipIndex][numberIndex]));
                                            Intent intent = new Intent(constants.getBroadcastAction());
                                            intent.putExtra(constants.getHideProgressExtra(), 0);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        } else if (constants.getItem1047().equals(sku)) {
                                            prices[0][1] = price;
                                            priceText.setText(String.format(getString(R.string._5_only),prices[membershipIndex][numberIndex]));
                                            Intent intent = new Intent(constants.getBroadcastAction());
                                            intent.putExtra(constants.getHideProgressExtra(), 0);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                        } else if (constants.getItem1048().equals(sku)) {
                                            prices[1][1] = price;
                                            priceText.setText(String.format(getString(R.string._5_only),prices[membershipIndex][numberIndex]));
                                            Intent intent = new Intent(constants.getBroadcastAction());
                                            intent.putExtra(constants.getHideProgressExtra(), 0);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        }
                                    }
                                }
                            }
                        });
                    } catch (IllegalStateException e) {
                        // querySkuDetailsAsync can throw IllegalStateException; here it is only
                        // logged, and no price is shown.
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(constants.getBroadcastAction());
                    intent.putExtra(constants.getHideProgressExtra(), 0);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    try {
                        // AlertMessage is wrapped in a try so that a failure to show it, for
                        // example once the fragment has left its activity, is only logged.
                        new AlertMessage(getString(R.string.ERROR), getString(R.string.billing_un), getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is treated like a failed setup: the progress indicator is hidden
                // and a billing error is shown.
                Intent intent = new Intent(constants.getBroadcastAction());
                intent.putExtra(constants.getHideProgressExtra(), 0);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                try {
                    new AlertMessage(getString(R.string.ERROR), getString(R.string.billing_un), getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        membershipRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio change sets its index and redraws the price at once from the shared
                // array.
                if (checkedId == R.id.week_11) {
                    membershipIndex = 0;
                    updatePrice(prices);
                }

                if (checkedId == R.id.week_41) {
                    membershipIndex = 1;
                    updatePrice(prices);
                }
            }
        });

        numberRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.number_11) {
                    numberIndex = 0;
                    updatePrice(prices);
                }

                if (checkedId == R.id.number_21) {
                    numberIndex = 1;
                    updatePrice(prices);
                }
            }
        });


        // The button sends the email directly when READ_PHONE_STATE is granted; otherwise it asks
        // for the permission and leaves the sending to onPermissionGranted.
        Button sendMessage = view.findViewById(R.id.sendButton2);
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!hasPhonePermission()) {
                    requestPhonePermission();
                } else {
                    try {
                    DeviceInfo deviceInfo = new DeviceInfo(getActivity());
                    // Same device-code rules as in onPermissionGranted: no suffix with no stored
                    // users, otherwise Y or Z depending on the first user's eighth value.
                    if (purchaseHelper.getUsers().size() == 0) {
                        deviceCode = encode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase());
                    } else {
                        String key = purchaseHelper.getUsers().get(0).getEighthValue();
                        if(key.equals(constants.getItem1041()) ||
                                key.equals(constants.getItem1042()) ||
                                key.equals(constants.getItem1047()) ||
                                key.equals(constants.getItem1048())){
                            deviceCode = encode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase()).concat("Y");
                        }else {
                            deviceCode = encode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase()).concat("Z");
                        }
                    }

                    // reading the form fields
                    subjectText = subjectEdit.getText().toString().trim();
                    bodyText = bodyEdit.getText().toString().trim();

                        // Unlike onPermissionGranted there is no API level check here, because
                        // onCreateView itself requires KitKat.
                        if (!subjectText.isEmpty() && !bodyText.isEmpty() && ((MainActivity) getActivity()).licenseChecker != null) {

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setData(Uri.parse(constants.getMailtoUri()));
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{constants.getSupportEmail()});
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.purchasing_premium));
                            String typePrice = null;

                            if (membershipIndex == 0 && numberIndex == 0) {
                                typePrice = getString(R.string._1_week) + " " + getString(R.string._1_number) + " : " + priceText.getText().toString().trim();
                            } else if (membershipIndex == 0 && numberIndex == 1) {
                                typePrice = getString(R.string._1_week) + " " + getString(R.string._2_numbers) + " : " + priceText.getText().toString().trim();
                            } else if (membershipIndex == 1 && numberIndex == 0) {
                                typePrice = getString(R.string._4_weeks) + " " + getString(R.string._1_number) + " : " + priceText.getText().toString().trim();
                            } else if (membershipIndex == 1 && numberIndex == 1) {
                                typePrice = getString(R.string._4_weeks) + " " + getString(R.string._2_numbers) + " : " + priceText.getText().toString().trim();
                            }

                            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.country) + " " + subjectText + "\n" + typePrice + "\n" + bodyText + "\n" + constants.getDeviceCodeLabel() + deviceCode);
                            intent.setType(constants.getMailMimeType());
                            startActivity(Intent.createChooser(intent, constants.getChooserTitle()));
                        }else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.ENTER_ALL_FIELD), Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException | NumberFormatException e) {
                        // Catches both a null from the activity or database path and a device ID
                        // that isn't a decimal long, showing the same toast as empty fields.
                        Toast.makeText(getActivity(), getResources().getString(R.string.ENTER_ALL_FIELD), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }
    /**
     * Picks the template by index pair: 1 week with 1 number uses _5_only with just the price, and
     * the other three use _15_only_save_25 with the price and save_20, save_25 or save_40.
     */
    public void updatePrice(String prices[][]){
        try {
            if (membershipIndex == 0 && numberIndex == 0) {
                priceText.setText(String.format(getString(R.string._5_only), prices[0][0]));
            } else if (membershipIndex == 0 && numberIndex == 1) {
                priceText.setText(String.format(getString(R.string._15_only_save_25), prices[0][1], getString(R.string.save_20)));
            } else if (membershipIndex == 1 && numberIndex == 0) {
                priceText.setText(String.format(getString(R.string._15_only_save_25), prices[1][0], getString(R.string.save_25)));
            } else if (membershipIndex == 1 && numberIndex == 1) {
                priceText.setText(String.format(getString(R.string._15_only_save_25), prices[1][1], getString(R.string.save_40)));
            }
        } catch (Exception e) {
            // Errors, such as a mismatch between a template and its arguments, are logged and the
            // previous price text stays.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pressing Back in either text field clears its focus and returns false, so the event
        // still reaches the root view's handler below.
        subjectEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    subjectEdit.clearFocus();
                }
                return false;
            }
        });
        bodyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bodyEdit.clearFocus();
                }
                return false;
            }
        });
        // The root view must be focusable in touch mode and hold focus, or its key listener would
        // not get the Back key.
        Objects.requireNonNull(getView()).setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the key-up of Back, so one press is handled once and not on both
                // its down and up events.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back closes an open drawer first and returns true so the screen stays; it
                    // leaves the screen only when the drawer is already closed.
                    if (((MainActivity) Objects.requireNonNull(getActivity())).drawerLayout.isDrawerOpen(Gravity.START)) {
                        ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.START);
                        return true;
                    } else {
                        // Both branches replace the container with a new HelpFragment under the
                        // same tag.
                        if (purchaseHelper.getUsers().size() != 0) {
                            FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                            HelpFragment helpFragment = new HelpFragment();
                            transaction.replace(R.id.container, helpFragment, constants.getFragmentTag()).commit();
                        } else {
                            FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                            HelpFragment helpFragment = new HelpFragment();
                            transaction.replace(R.id.container, helpFragment, constants.getFragmentTag()).commit();
                        }
                        return true;
                    }
                } else {
                    // Other keys are not consumed, so normal handling goes on.
                    return false;
                }
            }
        });
    }
}
