/*
 * Checks DeviceInfo's identifiers on a signed-out MainActivity. The telephony device id is
 * returned only while READ_PHONE_STATE is granted and the activity's licenseChecker is non-null.
 * The Android id and serial come straight from Settings.Secure and Build.
 */
package com.app.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.application.app2log.MainActivity;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceIdNeedsPhoneStateAndLicence() {
        FirebaseAuth.getInstance().signOut();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A stubbed telephony id lets each condition switch the result between that value and
        // null.
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        DeviceInfo info = new DeviceInfo(a);
        a.licenseChecker = new LicenseChecker(a, new StrictPolicy(), null);
        // The licence is present but the permission is not, so the result is null.
        assertNull(info.getDeviceId());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("358240051111110", info.getDeviceId());
        // Clearing the checker brings back null even with the permission granted.
        a.licenseChecker = null;
        assertNull(info.getDeviceId());

        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", info.getAndroidId());
        // Build.SERIAL is static and shared across tests, so its old value is kept and put back
        // after the check.
        String serial = Build.SERIAL;
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SN42");
        assertEquals("SN42", info.getSerial());
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
    }
}
