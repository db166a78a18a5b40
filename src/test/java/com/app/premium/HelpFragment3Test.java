/*
 * Tests the premium-request mail form reached through the help screen. setUp seeds store prices
 * for all four plans, licenses the app, grants phone state and proceeds from the help screen.
 * Selecting a plan updates its price text, and send builds a mail with the country, the plan label
 * and price, the body and a device code whose last letter depends on the cached premium type.
 */
package com.app.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import com.android.billingclient.api.BillingStore;
import com.app.model.user.DeviceDetails;
import com.application.app2log.*;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;
import com.google.android.vending.licensing.*;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpFragment3Test {

    private final Constants c = new Constants();
    private MainActivity a;
    private View v;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        // Resets the fake store so prices and open state from another test do not leak in.
        BillingStore.reset();
        BillingStore.setOpen(true);
        BillingStore.setPrice(c.getSkuWeekOneNumber(), "$1");
        BillingStore.setPrice(c.getSkuWeekTwoNumbers(), "$2");
        BillingStore.setPrice(c.getSkuFourWeeksOneNumber(), "$3");
        BillingStore.setPrice(c.getSkuFourWeeksTwoNumbers(), "$4");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("26");
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.nav_help));
        shadowOf(Looper.getMainLooper()).idle();
        // Proceeds from the help screen with no option changed; the lookups below expect the
        // premium-request form.
        a.findViewById(R.id.proceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        v = a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /**
     * Checks a plan radio button and returns the shared price label, which updates on selection.
     */
    private String pick(int id) {
        ((RadioButton) v.findViewById(id)).setChecked(true);
        return ((TextView) v.findViewById(R.id.price31)).getText().toString();
    }

    /** Fills the form, presses send and returns the mail intent inside the chooser, or null. */
    private Intent send(String subject, String cachedType) {
        DeviceDetails d = new DeviceDetails();
        d.setPremiumType(cachedType);
        // Clears users first so only the given type is cached; null leaves the table empty.
        new TrackingDatabase(a).clearUsers();
        if (cachedType != null) new TrackingDatabase(a).insertUser(d);
        ((TextView) v.findViewById(R.id.subjectText2)).setText(subject);
        ((TextView) v.findViewById(R.id.bodyText2)).setText("Hello");
        v.findViewById(R.id.sendButton2).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // A refused send starts nothing, so null marks refusal.
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sendMailsRequestWithPlanPriceAndDeviceCode() {
        assertEquals("Only $1", pick(R.id.number_11));
        assertEquals("Only $3, save 25%", pick(R.id.week_41));
        assertEquals("Only $4, save 40%", pick(R.id.number_21));
        assertEquals("Only $2, save 20%", pick(R.id.week_11));
        Intent mail = send("Spain", c.getSkuWeekTwoNumbers());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{c.getSupportEmail()}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(a.getString(R.string.purchasing_premium), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the fixed purchasing string. The body holds the country from the subject
        // field, the selected plan's label and price text, the typed body, then the device code,
        // here ending in Y for the week-two-numbers type.
        assertEquals("Country Spain\n1 week 2 numbers : Only $2, save 20%\nHello\n" + c.getDeviceCodeLabel() + "BIY",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceCodeSuffixByCachedTypeEmptyFieldWarnsBackReturns() {
        // The default premium type ends the code in Z, and no cached user leaves the bare code.
        assertTrue(send("Spain", c.getDefaultPremiumType()).getStringExtra(Intent.EXTRA_TEXT).endsWith(": BIZ"));
        assertTrue(send("Spain", null).getStringExtra(Intent.EXTRA_TEXT).endsWith(": BI"));
        // A whitespace-only subject counts as empty: no mail, and the all-fields toast.
        assertNull(send(" ", null));
        assertEquals(a.getString(R.string.ENTER_ALL_FIELD), ShadowToast.getTextOfLatestToast());
        a.licenseChecker = null;
        ShadowToast.reset();
        // Without a licence checker, a full form is refused with the same toast.
        assertNull(send("Spain", null));
        assertEquals(a.getString(R.string.ENTER_ALL_FIELD), ShadowToast.getTextOfLatestToast());
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back returns to the help option screen.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelpFragment);
    }
}
