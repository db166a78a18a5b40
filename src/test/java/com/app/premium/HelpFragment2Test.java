/*
 * Tests the support-mail form reached from the help screen. open signs out, starts a licensed
 * MainActivity with device id 26, picks a help option and fills subject, body and order id.
 * Sending needs READ_PHONE_STATE: depending on grant state the tests expect a permission request,
 * a rationale dialog or a settings prompt, and once granted a chooser around an ACTION_SEND mail.
 * The subject suffix follows the activity's retryCount, which the chosen option sets. The device
 * code at the end of the body gains a letter from the cached user's product type.
 */
package com.app.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.model.user.DeviceDetails;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpFragment2Test {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private final Constants c = new Constants();
    private MainActivity a;
    private View v;

    /** Licensed app, device id 26: drawer -> help -> option -> proceed, then fills the form. */
    private void open(int option, String subject, String body, String order) {
        FirebaseAuth.getInstance().signOut();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        // The device code in the mail body derives from this id, giving the expected "BI".
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("26");
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.nav_help));
        v = screen();
        // Option indexes map to these radio ids in order, so option 1 checks help1.
        int[] ids = {R.id.help0, R.id.help1, R.id.help2, R.id.help3, R.id.help4};
        ((RadioButton) v.findViewById(ids[option])).setChecked(true);
        v.findViewById(R.id.proceed).performClick();
        v = screen();
        ((EditText) v.findViewById(R.id.subjectText)).setText(subject);
        ((EditText) v.findViewById(R.id.bodyText)).setText(body);
        ((EditText) v.findViewById(R.id.orderIdText)).setText(order);
    }

    private View screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private void send() {
        v.findViewById(R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mail intent inside the next started chooser. */
    private Intent mail() {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        return i.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void answer(int result) {
        // Checks that the pending request asks only for phone state, then feeds the given result
        // back as the system would.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE}, r.requestedPermissions);
        // Clears earlier started activities so mail() after the result sees only what the result
        // started.
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    @Test
    public void sendAsksForPhoneStateThenMailsWithoutSecondTap() {
        // The subject is padded with spaces to check that it is trimmed, and the order id starts
        // with GPA, the accepted form.
        open(1, " Hi ", "Body", "GPA.12");
        assertEquals(View.VISIBLE, v.findViewById(R.id.orderIdText).getVisibility());
        send();
        // The grant is in place before the result arrives, so the form can read the device id and
        // mail at once.
        shadowOf(a.getApplication()).grantPermissions(PHONE);
        answer(PackageManager.PERMISSION_GRANTED);
        Intent m = mail();
        assertEquals(Intent.ACTION_SEND, m.getAction());
        assertArrayEquals(new String[]{c.getSupportEmail()}, m.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi" + c.getSubjectSuffix1(), m.getStringExtra(Intent.EXTRA_SUBJECT));
        // Body, then the order id label and id with a newline, then the device code label and
        // code; with no stored user the code has no type letter.
        assertEquals("Body" + c.getOrderIdLabel() + "GPA.12\n" + c.getDeviceCodeLabel() + "BI",
                m.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void suffixFollowsOptionAndCodeMarksProductType() {
        open(2, "S", "B", "");
        // Option 2 hides the order id field, and with permission already granted send mails at
        // once with an empty order id.
        assertEquals(View.GONE, v.findViewById(R.id.orderIdText).getVisibility());
        shadowOf(a.getApplication()).grantPermissions(PHONE);
        send();
        Intent m = mail();
        assertEquals("S" + c.getSubjectSuffix2(), m.getStringExtra(Intent.EXTRA_SUBJECT));
        // 26 is hex 1A: '1' + 24 = 'I', 'A' + 1 = 'B', reversed.
        assertEquals("B\n" + c.getDeviceCodeLabel() + "BI", m.getStringExtra(Intent.EXTRA_TEXT));

        TrackingDatabase db = new TrackingDatabase(a);
        DeviceDetails u = new DeviceDetails();
        u.setType(c.getPaidProductCode3());
        db.insertUser(u);
        // retryCount is set directly to select suffix 3 without going back through the help
        // screen.
        a.retryCount = 3;
        send();
        m = mail();
        assertEquals("S" + c.getSubjectSuffix3(), m.getStringExtra(Intent.EXTRA_SUBJECT));
        // A user with the third paid product code adds Y after the base code.
        assertTrue(m.getStringExtra(Intent.EXTRA_TEXT).endsWith("BIY"));

        db.clearUsers();
        // A non-paid type adds Z instead.
        u.setType("free");
        db.insertUser(u);
        a.retryCount = 4;
        send();
        m = mail();
        assertEquals("S" + c.getSubjectSuffix4(), m.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(m.getStringExtra(Intent.EXTRA_TEXT).endsWith("BIZ"));
    }

    @Test
    public void onlyGpaOrderIdsAndFullLicensedFormsAreSent() {
        // An order id not starting with GPA is refused with the invalid-order toast.
        open(1, "S", "B", "XPA.12");
        shadowOf(a.getApplication()).grantPermissions(PHONE);
        send();
        assertEquals(a.getString(R.string.InvalidOrderId), toast());
        ((EditText) v.findViewById(R.id.orderIdText)).setText(" ");
        // A blank order id under option 1 counts as a missing field.
        send();
        assertEquals(a.getString(R.string.HELP_FRAGMENT_ERROR), toast());
        // Option 2's index does not need the order id, so the blank subject is what is refused
        // next.
        a.retryCount = 2;
        ((EditText) v.findViewById(R.id.subjectText)).setText("");
        send();
        assertEquals(a.getString(R.string.HELP_FRAGMENT_ERROR), toast());
        ((EditText) v.findViewById(R.id.subjectText)).setText("S");
        // With every field filled, a missing licence checker still gives the same error.
        a.licenseChecker = null;
        send();
        assertEquals(a.getString(R.string.HELP_FRAGMENT_ERROR), toast());
        // None of the refused sends starts a chooser.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rationaleDenialAndSettingsOutcomes() {
        open(2, "S", "B", "");
        // With a rationale due, send shows the settings dialog first and requests nothing until OK
        // is pressed.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        send();
        assertNull(shadowOf(a).getLastRequestedPermission());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.NEED_PERMISSION_PHONE_OPEN_SETTINGS), shadowOf(d).getMessage());
        ok(d);
        // Denying after the rationale shows a support-library AlertDialog with the general
        // permission message.
        answer(PackageManager.PERMISSION_DENIED);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof android.support.v7.app.AlertDialog && alert.isShowing());
        assertEquals(a.getString(R.string.NEED_PERMISSION),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // Denied for good (a new start: the activity takes one request at a time): OK opens settings.
        open(2, "S", "B", "");
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        send();
        answer(PackageManager.PERMISSION_DENIED);
        // assertNotSame reads the old dialog before the assignment, so this checks that a new
        // dialog was shown and keeps it in d.
        assertNotSame(d, d = ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(a.getString(R.string.NEED_PERMISSION_PHONE_OPEN_SETTINGS), shadowOf(d).getMessage());
        ok(d);
        Intent s = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, s.getAction());
        // OK opens the app-details settings page for this package.
        assertEquals("package:" + a.getPackageName(), s.getDataString());
    }
}
