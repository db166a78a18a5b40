/*
 * Broadcasts the first cached user from TrackingDatabase under the user extra as soon as it is
 * constructed.
 */
package com.app.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.constants.Constants;
import com.app.model.user.DeviceDetails;
import com.evtelin.database.TrackingDatabase;

import java.util.ArrayList;

public class UserInfoBroadcaster {

    private Constants constants = new Constants();
    private Context context;

    public UserInfoBroadcaster(Context context) {
        this.context = context;
        broadcastUser();
    }

    private void broadcastUser() {

        TrackingDatabase preferences = new TrackingDatabase(context);
        ArrayList<DeviceDetails> thisUser = preferences.getUsers();

        Intent intent = new Intent(constants.getBroadcastAction());
        // With an empty cache, get(0) throws IndexOutOfBoundsException, which is not caught here
        // and reaches the constructor's caller.
        intent.putExtra(constants.getUserExtra(), thisUser.get(0));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }
}
