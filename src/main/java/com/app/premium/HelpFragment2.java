/*
 * Shows a help form that builds a support email from a subject, a body, an optional order ID and
 * an encoded device code, then hands it to a system app chooser. The send button first checks
 * READ_PHONE_STATE. Without it, the button only starts a permission request, and callbacks on this
 * fragment later show a dialog or, once the permission is granted, run the same compose-and-send
 * steps. The device code is the device ID as uppercase hex, passed through encodeDeviceCode, with
 * "Y" or "Z" appended when the tracking database holds a user. onResume wires the Back key to
 * clear field focus, close the drawer, or swap in HelpFragment.
 */
package com.app.premium;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.app.account.AlertMessage;
import com.app.account.ConfirmDialog;
import com.app.account.DeviceInfo;
import com.constants.Constants;
import com.permission.helper.PermissionRationaleCallback;
import com.permission.helper.PermissionRequest;
import com.permission.helper.PermissionResultCallback;
import com.permission.helper.PermissionToken;
import com.evtelin.database.TrackingDatabase;

/**
 * Implements both permission callback interfaces so PermissionRequest can report back to this
 * instance, and each callback acts only when the code matches requestCode.
 */
public class HelpFragment2 extends Fragment implements PermissionRationaleCallback, PermissionResultCallback {
    private Constants constants = new Constants();
    /**
     * Created in onCreateView, and also read by the permission callback and the back-key handler,
     * so those rely on onCreateView having run first.
     */
    private TrackingDatabase productStore;
    private EditText subjectField;
    private EditText bodyField;
    private EditText orderIdField;
    /**
     * The four strings below are overwritten on each send attempt before they are read, so no
     * value carries over between attempts.
     */
    private String subject;
    private String body;
    private String orderId;
    private String deviceCode;

    /**
     * Passed to request() and compared in every permission callback to tell this request apart
     * from others.
     */
    public final int requestCode = 1001;


    /**
     * Fragments need a public no-argument constructor because the framework recreates them by
     * reflection.
     */
    public HelpFragment2() {
        // Required empty public constructor
    }


    // Shifts letters by one and every other character by 24, then reverses the result
    private String encodeDeviceCode(String sourceStr) {
        // Builds the shifted characters in order, then reverses the whole string at the end.
        StringBuilder stBuilder = new StringBuilder();
        for (int i = 0; i < sourceStr.length(); i++) {
            // The char cast wraps the int sum back to a character. For hex input, digits '0'-'9'
            // (48-57) become 'H'-'Q' (72-81) and 'A'-'F' become 'B'-'G', so the result is all
            // uppercase letters.
            char newCharPlus = (char) ( Character.isLetter(sourceStr.charAt(i)) ? sourceStr.charAt(i) + 1 : sourceStr.charAt(i) + 24);
            stBuilder.append(Character.toString(newCharPlus));
        }
        StringBuilder sb = new StringBuilder(stBuilder.toString());
        // Example: the hex "1A" shifts to "IB" ('1'=49+24=73='I', 'A'+1='B'), and reversing it
        // gives "BI".
        String strReverse = sb.reverse().toString();
        return new StringBuilder(strReverse).toString();
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean hasPhoneStatePermission() {
        // True only when the permission is granted right now. Both send paths depend on it because
        // DeviceInfo reads the device ID afterwards.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPhoneStatePermission(){
        // The result reaches one of the four callbacks below under requestCode 1001, not a return
        // value, so the email is composed later in onPermissionGranted.
        new PermissionRequest.Builder(this)
                .permissions(new String[]{Manifest.permission.READ_PHONE_STATE})
                .resultCallback(this)
                .rationaleCallback(this)
                .request(requestCode);
    }


    @Override
    @SuppressLint("HardwareIds")
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.helpfrag2, container, false);
        // Sets the activity title and updates MainActivity's shared state: it stores a new
        // HelpFragment2 instance as currentFragment and marks the help item in the drawer.
        getActivity().setTitle(getResources().getString(R.string.HELP));
        MainActivity.currentFragment = new HelpFragment2();
        ((MainActivity)getActivity()).navigationView.setCheckedItem(R.id.nav_help);
        // Opened once per view creation. getUsers() is queried again on every send and on Back.
        productStore = new TrackingDatabase(getActivity());
        subjectField = (EditText) view.findViewById(R.id.subjectText);
        bodyField = (EditText) view.findViewById(R.id.bodyText);
        TextView textView37 = (TextView) view.findViewById(R.id.textView37);
        TextView textView39 = (TextView) view.findViewById(R.id.textView39);
        orderIdField = (EditText) view.findViewById(R.id.orderIdText);
        // The order-ID label pair and field are shown only when MainActivity's retryCount is
        // exactly 1. GONE removes them from the layout rather than leaving blank space.
        if (((MainActivity)getActivity()).retryCount==1){
            textView37.setVisibility(View.VISIBLE); textView39.setVisibility(View.VISIBLE); orderIdField.setVisibility(View.VISIBLE); }
        else
        {
            textView37.setVisibility(View.GONE); textView39.setVisibility(View.GONE); orderIdField.setVisibility(View.GONE); }
        Button sendButton = (Button) view.findViewById(R.id.sendButton);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission this click sends nothing, and a successful grant finishes
                // the send through onPermissionGranted.
                if (!hasPhoneStatePermission()){
                    requestPhoneStatePermission();
                } else {
                    try{
                    DeviceInfo deviceInfo = new DeviceInfo(getActivity());
                    // With no stored user the code gets no suffix. Example: device ID "26" gives
                    // hex "1A" and a code of "BI".
                    if (productStore.getUsers().size()==0){
                        // Precondition: the device ID must parse as a decimal long, or
                        // Long.parseLong throws NumberFormatException, which the
                        // handler below shows as the help error (null ID). Negative values give
                        // a 16-digit two's-complement hex string.
                        deviceCode = encodeDeviceCode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase());
                    }
                    else{
                        // Only the first user's type is checked. A null type makes equals throw
                        // NullPointerException, which the catch shows as the help error.
                        String prodCode = productStore.getUsers().get(0).getType();
                        // "Y" marks one of the paid product codes, "Z" any other product
                        if (prodCode.equals(constants.getPaidProductCode1())||prodCode.equals(constants.getPaidProductCode3())||prodCode.equals(constants.getPaidProductCode2())||prodCode.equals(constants.getPaidProductCode4())){
                            deviceCode = encodeDeviceCode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase()).concat("Y");
                        }else {
                            deviceCode = encodeDeviceCode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase()).concat("Z");
                        }
                    }
                    // Trimming makes whitespace-only input count as empty for the checks below.
                    subject = subjectField.getText().toString().trim();
                    body = bodyField.getText().toString().trim();
                        // The order path requires subject, body and order ID to be non-empty and
                        // licenseChecker to be non-null. Otherwise it shows the generic help
                        // error.
                        if (((MainActivity)getActivity()).retryCount==1){
                            orderId = orderIdField.getText().toString().trim();
                            if (!subject.isEmpty() && !body.isEmpty() && !orderId.isEmpty() && ((MainActivity) getActivity()).licenseChecker != null) {
                                // This branch is entered only with retryCount 1, so the first case
                                // matches and suffix 1 is appended to the subject.
                                if (((MainActivity)getActivity()).retryCount==1){subject = subject.concat(constants.getSubjectSuffix1());}
                                else if (((MainActivity)getActivity()).retryCount==2){subject = subject.concat(constants.getSubjectSuffix2());}
                                else if (((MainActivity)getActivity()).retryCount==3){subject = subject.concat(constants.getSubjectSuffix3());}
                                else if (((MainActivity)getActivity()).retryCount==4){subject = subject.concat(constants.getSubjectSuffix4());}
                                // The prefix check is case-sensitive, so "gpa…" is rejected with
                                // the InvalidOrderId toast and no email is built.
                                if(orderId.startsWith("GPA")){
                                    // The trailing newline puts the device-code line on its own
                                    // line after the order ID.
                                    String encodedOrderId = constants.getOrderIdLabel()+orderId+"\n";
                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    emailIntent.setData(Uri.parse(constants.getMailtoUri()));
                                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {constants.getSupportEmail()});
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    // The order label follows the body directly with no separator.
                                    // Example: body "Hi" and order "GPA.1" give "Hi" + label +
                                    // "GPA.1\n" + device label + code.
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, body + ""+ encodedOrderId + constants.getDeviceCodeLabel()+deviceCode);
                                    emailIntent.setType(constants.getMailMimeType());
                                    // Wrapping the intent in a chooser lets the user pick the mail
                                    // app, titled with the string from Constants.
                                    Intent intent = Intent.createChooser(emailIntent, constants.getChooserTitle());
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.InvalidOrderId),Toast.LENGTH_SHORT).show();
                                }
                            }else { Toast.makeText(getActivity(), getResources().getString(R.string.HELP_FRAGMENT_ERROR),Toast.LENGTH_SHORT).show();
                            }}
                        else if (!subject.isEmpty() && !body.isEmpty() && ((MainActivity) getActivity()).licenseChecker != null) {
                            if (((MainActivity)getActivity()).retryCount==1){subject = subject.concat(constants.getSubjectSuffix1());}
                            else if (((MainActivity)getActivity()).retryCount==2){subject = subject.concat(constants.getSubjectSuffix2());}
                            else if (((MainActivity)getActivity()).retryCount==3){subject = subject.concat(constants.getSubjectSuffix3());}
                            else if (((MainActivity)getActivity()).retryCount==4){subject = subject.concat(constants.getSubjectSuffix4());}
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setData(Uri.parse(constants.getMailtoUri()));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {constants.getSupportEmail()});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            // The body and the device-code line are separated by a newline, and
                            // there is no order-ID line.
                            emailIntent.putExtra(Intent.EXTRA_TEXT, body + "\n"+ constants.getDeviceCodeLabel()+deviceCode);
                            emailIntent.setType(constants.getMailMimeType());
                            Intent intent = Intent.createChooser(emailIntent, constants.getChooserTitle());
                            startActivity(intent);
                        } else { Toast.makeText(getActivity(), getResources().getString(R.string.HELP_FRAGMENT_ERROR),Toast.LENGTH_SHORT).show();
                        }} catch(NullPointerException | NumberFormatException nle){ Toast.makeText(getActivity(), getResources().getString(R.string.HELP_FRAGMENT_ERROR),Toast.LENGTH_SHORT).show();}
                }
            }
        });
        return view;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onPermissionGranted(int code) {
        // Repeats the button's compose-and-send steps so one grant completes the send without a
        // second tap. The fields are read as they stand when the grant arrives.
        if (code == requestCode) {
            try{
            DeviceInfo deviceInfo = new DeviceInfo(getActivity());
            if (productStore.getUsers().size()==0){
                deviceCode = encodeDeviceCode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase());
            }
            else{
                // Same suffix rule as the button: "Y" for one of the four paid codes from
                // Constants, "Z" for any other type.
                String prodCode = productStore.getUsers().get(0).getType();
                if (prodCode.equals(constants.getPaidProductCode1())||prodCode.equals(constants.getPaidProductCode3())||prodCode.equals(constants.getPaidProductCode2())||prodCode.equals(constants.getPaidProductCode4())){
                    deviceCode = encodeDeviceCode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase()).concat("Y");
                }else {
                    deviceCode = encodeDeviceCode(Long.toHexString(Long.parseLong(deviceInfo.getDeviceId())).toUpperCase()).concat("Z");
                }
            }
            subject = subjectField.getText().toString().trim();
            body = bodyField.getText().toString().trim();
                // Same branch split on retryCount as the button handler, with the same error
                // toasts.
                if (((MainActivity)getActivity()).retryCount==1){
                    orderId = orderIdField.getText().toString().trim();
                    if (!subject.isEmpty() && !body.isEmpty() && !orderId.isEmpty() && ((MainActivity) getActivity()).licenseChecker != null) {
                        if (((MainActivity)getActivity()).retryCount==1){subject = subject.concat(constants.getSubjectSuffix1());}
                        else if (((MainActivity)getActivity()).retryCount==2){subject = subject.concat(constants.getSubjectSuffix2());}
                        else if (((MainActivity)getActivity()).retryCount==3){subject = subject.concat(constants.getSubjectSuffix3());}
                        else if (((MainActivity)getActivity()).retryCount==4){subject = subject.concat(constants.getSubjectSuffix4());}
                        if(orderId.startsWith("GPA")){
                            String encodedOrderId = constants.getOrderIdLabel()+orderId+"\n";
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setData(Uri.parse(constants.getMailtoUri()));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {constants.getSupportEmail()});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            emailIntent.putExtra(Intent.EXTRA_TEXT, body + ""+ encodedOrderId + constants.getDeviceCodeLabel()+deviceCode);
                            emailIntent.setType(constants.getMailMimeType());
                            Intent intent = Intent.createChooser(emailIntent, constants.getChooserTitle());
                            startActivity(intent);
                        }else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.InvalidOrderId),Toast.LENGTH_SHORT).show();
                        }
                    }else { Toast.makeText(getActivity(), getResources().getString(R.string.HELP_FRAGMENT_ERROR),Toast.LENGTH_SHORT).show();
                    }}
                else if (!subject.isEmpty() && !body.isEmpty() && ((MainActivity) getActivity()).licenseChecker != null) {
                    if (((MainActivity)getActivity()).retryCount==1){subject = subject.concat(constants.getSubjectSuffix1());}
                    else if (((MainActivity)getActivity()).retryCount==2){subject = subject.concat(constants.getSubjectSuffix2());}
                    else if (((MainActivity)getActivity()).retryCount==3){subject = subject.concat(constants.getSubjectSuffix3());}
                    else if (((MainActivity)getActivity()).retryCount==4){subject = subject.concat(constants.getSubjectSuffix4());}
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse(constants.getMailtoUri()));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {constants.getSupportEmail()});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, body + "\n"+ constants.getDeviceCodeLabel()+deviceCode);
                    emailIntent.setType(constants.getMailMimeType());
                    Intent intent = Intent.createChooser(emailIntent, constants.getChooserTitle());
                    startActivity(intent);
                } else { Toast.makeText(getActivity(), getResources().getString(R.string.HELP_FRAGMENT_ERROR),Toast.LENGTH_SHORT).show();
                }} catch(NullPointerException | NumberFormatException nle){ Toast.makeText(getActivity(), getResources().getString(R.string.HELP_FRAGMENT_ERROR),Toast.LENGTH_SHORT).show();}
        }
    }

    @Override
    public void onPermissionRationale(PermissionToken callback, int code) {
        if (code == requestCode) {
            // Passes the request's token and the open-settings message to ConfirmDialog. The
            // settings-required callback below shows the same dialog.
            new ConfirmDialog(getActivity(), callback, getResources().getString(R.string.NEED_PERMISSION_PHONE_OPEN_SETTINGS));
        }
    }

    @Override
    public void onPermissionDenied(int code) {
        if (code == requestCode){
            // A denial only shows an alert, and nothing is sent.
            new AlertMessage(getResources().getString(R.string.ERROR), getResources().getString(R.string.NEED_PERMISSION),getActivity());
        }
    }

    @Override
    public void onPermissionSettingsRequired(PermissionToken callback, int code) {
        if (code == requestCode) {
            // Uses the same dialog and message as the rationale case, so the user sees no
            // difference between the two.
            new ConfirmDialog(getActivity(), callback, getResources().getString(R.string.NEED_PERMISSION_PHONE_OPEN_SETTINGS));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached in onResume, after onCreateView has assigned the fields. Back
        // clears focus from the field being edited.
        subjectField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    subjectField.clearFocus();
                }
                // Returning false leaves the key unconsumed, so the root view's Back handling
                // below still gets a chance to run.
                return false;
            }
        });
        bodyField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bodyField.clearFocus();
                }
                return false;
            }
        });
        orderIdField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    orderIdField.clearFocus();
                }
                return false;
            }
        });
        // The root view must be focusable and hold focus to receive key events. Once a field takes
        // focus, this listener stops seeing keys until the field gives focus up.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Acting only on ACTION_UP handles each Back press once, because the matching
                // ACTION_DOWN falls through and returns false.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // Close the navigation drawer first if it is open
                    if (((MainActivity)getActivity()).drawerLayout.isDrawerOpen(Gravity.START)) {
                        ((MainActivity)getActivity()).drawerLayout.closeDrawer(Gravity.START);
                        // Consuming the event keeps this fragment on screen after the drawer
                        // closes.
                        return true;
                    } else{
                        // Both branches replace the container with a new HelpFragment under the
                        // same tag, so the user count does not change the outcome.
                        if (productStore.getUsers().size()!=0) {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new HelpFragment(), constants.getFragmentTag()).commit();
                        }else {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,new HelpFragment(), constants.getFragmentTag()).commit();
                        }
                        // Returning true stops further Back processing after the replacement is
                        // committed.
                        return true;
                    }
                }

                // Keys other than Back on release are left for default handling.
                return false;
            }
        } );
    }
}
