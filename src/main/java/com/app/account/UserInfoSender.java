/*
 * Sends the first cached user from TrackingDatabase under the user-info extra on construction; it
 * differs from UserInfoBroadcaster only in the extra key and in catching an empty cache.
 */
package com.app.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.constants.Constants;
import com.app.model.user.DeviceDetails;
import com.evtelin.database.TrackingDatabase;

import java.util.ArrayList;

public class UserInfoSender {

    private Constants constants = new Constants();
    private Context context;

    public UserInfoSender(Context context) {
        this.context = context;
        broadcastUserInfo();
    }

    private void broadcastUserInfo() {
        try {

            TrackingDatabase preferences = new TrackingDatabase(context);
            ArrayList<DeviceDetails> thisUser = preferences.getUsers();

            Intent intent = new Intent(constants.getBroadcastAction());
            intent.putExtra(constants.getUserInfoExtra(), thisUser.get(0));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        catch (IndexOutOfBoundsException ae) {
            // An empty cache makes get(0) throw; the trace is printed and no broadcast is sent.
            ae.printStackTrace();
        }
    }
}
