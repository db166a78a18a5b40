/*
 * Checks the local broadcasts that carry the cached user. UserInfoBroadcaster and UserInfoSender
 * send only once a user is in the tracking database, and each puts it under its own extra. Also
 * checks that both report URL builders share one host and query.
 */
package com.app.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.app.model.user.DeviceDetails;
import com.constants.Constants;
import com.evtelin.database.TrackingDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountBroadcastTest {

    private final Constants c = new Constants();

    @Test
    public void cachedUserIsBroadcastUnderEachExtra() {
        Context ctx = RuntimeEnvironment.getApplication();
        final List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(c.getBroadcastAction()));
        // With the database empty, the sender posts nothing and the broadcaster throws
        // IndexOutOfBoundsException. Idling the main looper then delivers anything queued, so the
        // empty list proves nothing was sent.
        new UserInfoSender(ctx);
        assertThrows(IndexOutOfBoundsException.class, () -> new UserInfoBroadcaster(ctx));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        DeviceDetails u = new DeviceDetails();
        u.setMobile("111");
        new TrackingDatabase(ctx).insertUser(u);
        // The broadcaster runs before the sender, so after idling, got[0] is its intent with the
        // user under the user extra. got[1] is the sender's, with the user under the user-info
        // extra.
        new UserInfoBroadcaster(ctx);
        new UserInfoSender(ctx);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("111", ((DeviceDetails) got.get(0).getSerializableExtra(c.getUserExtra())).getMobile());
        assertEquals("111", ((DeviceDetails) got.get(1).getSerializableExtra(c.getUserInfoExtra())).getMobile());
    }

    @Test
    public void reportUrlsHaveTheDocumentedShape() {
        // The two builders differ only in path. Both use the same host and the source=app query.
        String host = "https://app2log-report-server.example.com/";
        assertEquals(host + "report?source=app", new ReportUrlBuilder().buildUrl());
        assertEquals(host + "alt-report?source=app", new AltReportUrlBuilder().buildUrl());
    }
}
