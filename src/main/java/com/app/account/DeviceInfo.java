/*
 * Reads device identifiers: the telephony device id when READ_PHONE_STATE is granted, the secure
 * Android id, and the build serial.
 */
package com.app.account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.application.app2log.MainActivity;

public class DeviceInfo {

    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        String device_id;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the permission is missing, the telephony service is unavailable or
        // licenseChecker is null; the context must be a MainActivity for the cast to succeed.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            if (tm != null && MainActivity.class.cast(context).licenseChecker != null) {
                device_id = tm.getDeviceId();

                return device_id;
            }

        }

        return null;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        // Read from the secure settings provider on each call; nothing is cached in this class.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("HardwareIds")
    public String getSerial() {
        return Build.SERIAL;
    }

}
