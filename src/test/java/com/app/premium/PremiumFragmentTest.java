/*
 * Covers the premium screen: its price display, purchase handling and change-number routing, using
 * fake billing and Firebase database stores. setUp seeds a premium count of 12 and starts
 * MainActivity signed out. Helpers license the app with device id 26, cache a premium type in
 * TrackingDatabase and open the screen from the drawer. The layout shown depends on both licence
 * and cached type. Store callbacks delivered through BillingStore lead to toasts, result dialogs
 * and a purchase record under the device id.
 */
package com.app.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.*;

import com.android.billingclient.api.BillingStore;
import com.app.model.user.*;
import com.application.app2log.*;
import com.application.phoneui.PhoneNumberFragment;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;
import com.google.android.vending.licensing.*;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The premium screen and what it leads to: PremiumRouter ("change number") and PurchaseRecorder. */
@RunWith(RobolectricTestRunner.class)
public class PremiumFragmentTest {

    private final Constants c = new Constants();
    private MainActivity a;
    private View v;

    @Before
    public void setUp() {
        // Clears the fake database so each test starts from only what it writes.
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
        BillingStore.reset();
        // The count shown in the hurry-up and status texts comes from this value.
        FirebaseDatabase.getInstance().getReference().child(c.getPremiumCountPath()).setValue(12);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void license() {
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        // Device id 26 is the key under which purchases are stored, as buy reads back from
        // purchases/26.
        shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("26");
    }

    private void cache(String type) {
        DeviceDetails d = new DeviceDetails();
        d.setPremiumType(type);
        new TrackingDatabase(a).insertUser(d);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() {
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.nav_premium));
        idle();
        v = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private Object shown() {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String pick(int id) {
        ((RadioButton) v.findViewById(id)).setChecked(true);
        return text(R.id.price);
    }

    /** The message of the latest showing support dialog (AlertMessage, PurchaseResultDialog). */
    private static String alert() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void showsPricesBySelection() {
        BillingStore.setOpen(true);
        BillingStore.setPrice(c.getSkuWeekOneNumber(), "$1");
        BillingStore.setPrice(c.getSkuWeekTwoNumbers(), "$2");
        BillingStore.setPrice(c.getSkuFourWeeksOneNumber(), "$3");
        BillingStore.setPrice(c.getSkuFourWeeksTwoNumbers(), "$4");
        open();
        assertEquals("Only $1", text(R.id.price));
        // The count is formatted into the string resource as "12".
        assertEquals(a.getString(R.string.hurry_up, "12"), text(R.id.prem_count));
        // Progress is hidden once prices have loaded.
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertEquals("Only $3, save 25%", pick(R.id.week_4));
        assertEquals("Only $4, save 40%", pick(R.id.number_2));
        assertEquals("Only $2, save 20%", pick(R.id.week_1));
        assertEquals("Only $1", pick(R.id.number_1));

        // A cancelled purchase flow shows the purchase-cancelled toast.
        BillingStore.deliverCancel();
        idle();
        assertEquals(a.getString(R.string.purchase_c), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unavailableBillingShowsError() {
        open();
        // With the store never opened, the screen shows the billing-unavailable alert and hides
        // progress.
        assertEquals(a.getString(R.string.billing_un), alert());
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void premiumLayoutNeedsLicenceAndCachedType() {
        cache(c.getSkuFourWeeksTwoNumbers());
        open();
        // A cached type without a licence still gives the layout with the purchase button.
        assertNotNull(v.findViewById(R.id.purchase));
        assertEquals(a.getString(R.string.current_premium_status_100, "12"), text(R.id.prem_count_2));
        license();
        open();
        // With both licence and cached type the change-number layout appears; both layouts show
        // the status text with count 12.
        assertNotNull(v.findViewById(R.id.changeNumber));
        assertEquals(a.getString(R.string.current_premium_status_100, "12"), text(R.id.prem_count_2));
    }

    @Test
    public void purchaseAsksPhonePermissionThenOpensRequestForm() {
        license();
        open();
        // Licensed but with no cached type, the purchase layout is shown, and purchasing first
        // asks for phone state.
        v.findViewById(R.id.purchase).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, r.requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // After the grant, a dialog explains the request, and its OK opens the premium-request
        // form.
        assertEquals(a.getString(R.string.long_msg2), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shown() instanceof HelpFragment3);
    }

    /** The store delivers a purchase; returns what is stored under the device id. */
    private PurchaseInfo buy(String orderId, String token) {
        BillingStore.setOpen(true);
        license();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        // The store reports a purchase of the week-two-numbers plan, which should show the result
        // dialog with the order id.
        BillingStore.deliverPurchase(orderId, c.getSkuWeekTwoNumbers(), token);
        idle();
        assertEquals(a.getString(R.string.purchase_result, orderId), alert());
        final PurchaseInfo[] got = new PurchaseInfo[1];
        // Reads back the stored purchase once; the listener fills the array, and idle delivers the
        // callback before it is read.
        FirebaseDatabase.getInstance().getReference().child("purchases/26").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                got[0] = s.getValue(PurchaseInfo.class);
            }

            @Override
            public void onCancelled(DatabaseError e) { }
        });
        idle();
        return got[0];
    }

    @Test
    public void purchaseIsRecordedAndConsumedOnOk() {
        PurchaseInfo p = buy("GPA.1234", "tok1");
        // The record holds order id, product id, purchase token and the Firebase instance token.
        assertEquals("GPA.1234 " + c.getSkuWeekTwoNumbers() + " tok1 " + FirebaseInstanceId.getInstance().getToken(),
                p.getOrderId() + " " + p.getProductId() + " " + p.getPurchaseTokenId() + " " + p.getTokenId());
        // The purchase stays owned until the result dialog's OK consumes it.
        assertTrue(BillingStore.isOwned("tok1"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(BillingStore.isOwned("tok1"));
    }

    @Test
    public void onlyGooglePlayOrdersAreStored() {
        // An order id not in the GPA form still shows the result dialog but writes nothing.
        assertNull(buy("XYZ.1", "tok2"));
    }

    /** Seeds the premium profile, opens the premium layout and presses "change number". */
    private void changeNumber(String type, int numberUpdated) {
        // Signs in as u1 so the profile written under users/u1 belongs to the current user.
        FirebaseAuth.getInstance().signInWithUid("u1");
        cache(c.getSkuWeekOneNumber());
        license();
        UserProfile p = new UserProfile();
        p.setIsPremium(1);
        p.setPremiumType(type);
        p.setIsNumberUpdated(numberUpdated);
        // Plan type and the number-updated flag in this profile decide where change number leads.
        FirebaseDatabase.getInstance().getReference().child("users/u1").setValue(p);
        open();
        v.findViewById(R.id.changeNumber).performClick();
    }

    @Test
    public void changeNumberOpensPhoneNumberScreen() {
        changeNumber(c.getSkuWeekOneNumber(), 0);
        // After one task the progress view is visible; idling then shows the phone number screen
        // and hides progress again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress).getVisibility());
        assertTrue(shown() instanceof PhoneNumberFragment);
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertNull(alert());
    }

    @Test
    public void changeNumberRoutesByPlanTypeOnlyBeforeTheNumberIsUpdated() {
        // One-number plans go to the phone number screen, and two-number plans go to the phoneui
        // PremiumFragment.
        changeNumber(c.getSkuFourWeeksOneNumber(), 0);
        assertTrue(shown() instanceof PhoneNumberFragment);
        changeNumber(c.getSkuWeekTwoNumbers(), 0);
        assertTrue(shown() instanceof com.application.phoneui.PremiumFragment);
        changeNumber(c.getSkuFourWeeksTwoNumbers(), 0);
        assertTrue(shown() instanceof com.application.phoneui.PremiumFragment);
        assertNull(alert());
        // Once the number has been updated, the user stays on the premium screen and gets an alert
        // instead.
        changeNumber(c.getSkuWeekOneNumber(), 1);
        assertTrue(shown() instanceof PremiumFragment);
        assertEquals(a.getString(R.string.number_updated), alert());
    }

    @Test
    public void changeNumberOfflineGoesHomeWithAlert() {
        // With no active network, change number goes home with the no-internet alert.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        changeNumber(c.getSkuWeekOneNumber(), 0);
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(a.getString(R.string.NO_INTERNET_MSG), alert());
    }
}
