/*
 * Exercises TrackingDatabase directly: the settings slots, referral ordering, the cached user row
 * and its two resets, and the two tracking tables. Each test writes through the database and reads
 * back with its getters, comparing against Constants where the stored value is a named constant.
 */
package com.evtelin.database;

import static org.junit.Assert.*;

import com.app.model.credentials.Credentials;
import com.app.model.status.StatusInfo;
import com.app.model.user.DeviceDetails;
import com.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingDatabaseTest {

    private final Constants c = new Constants();
    private final TrackingDatabase db = new TrackingDatabase(RuntimeEnvironment.getApplication());

    private static Credentials rec(String diff) {
        Credentials r = new Credentials();
        r.setDiff(diff);
        return r;
    }

    @Test
    public void settingsAndReferrals() {
        db.insertDefaultSettings();
        db.setSetting(3, 1);
        // The second insertDefaultSettings does not overwrite the value just set in slot 3, so the
        // array reads {0, 1, 1, 1}.
        db.insertDefaultSettings();
        assertArrayEquals(new int[]{0, 1, 1, 1}, db.getSettings());
        for (int n : new int[]{2, 9, 5}) {
            StatusInfo s = new StatusInfo();
            s.setStatus("r" + n);
            s.setCount(n);
            db.insertReferral(s);
        }
        // Referrals come back highest count first, so counts 2, 9 and 5 give r9 then r5.
        assertEquals("r9 r5", db.getReferrals().get(0).getStatus() + " " + db.getReferrals().get(1).getStatus());
    }

    @Test
    public void usersAndResets() {
        DeviceDetails u = new DeviceDetails();
        u.setUserName("a@b");
        u.setMobile("1");
        u.setNickname("me");
        u.setMobile2("2");
        u.setNickname2("you");
        db.insertUser(u);
        DeviceDetails r = db.getUsers().get(0);
        assertEquals("a@b 1 me 2 you", r.getUserName() + " " + r.getMobile() + " " + r.getNickname()
                + " " + r.getMobile2() + " " + r.getNickname2());
        db.resetUserType();
        assertEquals(c.getUserResetType(), db.getUsers().get(0).getType());
        // The account reset also sets the partner number and nickname to empty strings.
        db.resetUserAccount();
        r = db.getUsers().get(0);
        assertEquals(c.getAccountResetType() + "||", r.getType() + "|" + r.getMobile2() + "|" + r.getNickname2());
        db.clearUsers();
        assertTrue(db.getUsers().isEmpty());
    }

    @Test
    public void trackingTablesClearAndDeleteByDiff() {
        db.insertTrackingRecord(rec(c.getDeletableDiff()));
        db.insertTrackingRecord(rec("60"));
        // Only rows whose diff equals the deletable constant are removed; the row with 60 stays.
        db.deleteTrackingByDiff();
        assertEquals("60", db.getTrackingRecords().get(0).getDiff());
        assertEquals(1, db.getTrackingRecords().size());
        db.insertTrackingRecord2(rec("1"));
        // Clears both tracking tables, not just the one written last.
        db.clearTrackingTables();
        assertTrue(db.getTrackingRecords().isEmpty() && db.getTrackingRecords2().isEmpty());
    }
}
