/*
 * Runs a foreground Android service that copies session timestamps from a Firebase Realtime
 * Database tree into a local TrackingDatabase and passes status messages to NotificationHelper or
 * ReminderNotifier. onStartCommand reads the first local DeviceDetails row and posts the
 * foreground notification. It then attaches a child listener to the user's node and, for user
 * types Item1047 and Item1048 with a partner key, to the partner's node as well. Each added child
 * node is read as end/start timestamp pairs, with the pairing state kept in fields that persist
 * across callbacks, and each pair becomes a raw TimeRecord and a formatted Credentials row. A
 * value listener on an account record calls onDestroy when its flag is not 1, and onDestroy
 * detaches the node listeners, calls the cleanup methods and stops the service.
 */
package com.application.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.ServiceCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.app.account.NotificationHelper;
import com.app.account.ReminderNotifier;
import com.app.auth.SignOutHandler;
import com.app.model.credentials.Credentials;
import com.app.model.credentials.TimeRecord;
import com.app.model.user.BlockPingCounters;
import com.app.model.user.DeviceDetails;
import com.app.model.user.RegistrationData;
import com.app.model.user.UserProfile;
import com.constants.Constants;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evtelin.database.TrackingDatabase;

import java.util.ArrayList;

/**
 * State lives in instance fields shared between onStartCommand and many anonymous Firebase
 * listeners. On Android those callbacks arrive on the main thread, so the pairing counters and
 * time fields are only touched from that one thread.
 */
public class DatabaseService extends Service
{
    /**
     * Both come from the first local DeviceDetails row in onStartCommand. onDestroy repeats the
     * same user-type and partner test, so these must still hold the start-time values when it
     * runs.
     */
    private String userType,partnerKey;
    /**
     * Initialised before channelId and channelName below, which read from it; Java runs field
     * initialisers top to bottom, so moving this line below them would make those reads hit null.
     */
    private Constants constants = new Constants();
    /**
     * primaryRef points at the user's node under getTrackingNode(). primaryStatusRef and
     * primaryChildRef are rebuilt on every timestamp change, one to read the status key once and
     * one to wait for the next child change.
     */
    private DatabaseReference primaryRef, primaryStatusRef, primaryChildRef;
    /**
     * Kept so onDestroy can hand this exact instance back to removeEventListener, which detaches
     * listeners by identity.
     */
    private ChildEventListener primaryListener;
    /**
     * Shared by every notification path. The pre-Oreo builders assign it and pass it to
     * startForeground, and the account listeners assign it before notify; on Oreo and later it is
     * left as an empty Notification.
     */
    private Notification notification;
    private String userKey;

    /**
     * Display names used in the foreground text and in the online and offline messages.
     */
    private String userName,partnerName;

    /**
     * False until the first onChildAdded call of the matching listener, which only flips the flag.
     * onDestroy sets both back to false, so a later start skips its first callback again.
     */
    private boolean primaryListening = false;
    private boolean secondaryListening = false;

    /**
     * Constructed with the service during field initialisation, which runs before the system
     * attaches the service's base context. Every call on it in this class comes later, from
     * onStartCommand, onDestroy or a Firebase callback.
     */
    private TrackingDatabase dbHelper = new TrackingDatabase(this);
    private ValueEventListener valueListener;

    /**
     * Hold the latest end and start strings read from a child node. Fractional seconds such as
     * "5400.7" are stored as read and are only truncated where they are used.
     */
    private String primaryStartTime, primaryEndTime;
    private String secondaryStartTime, secondaryEndTime;

    /**
     * Fixed at construction; the same id goes to the compat builder and to the NotificationChannel
     * registered on API 26 and up.
     */
    private final String channelId = constants.getServiceChannelId();
    private final CharSequence channelName = constants.getServiceChannelName();

    /**
     * Pair state for the timestamp walk: 0 means the next child is read as an end time, and 1
     * means an end time newer than the app start is waiting for its start. Because these are
     * fields, they survive between onChildAdded calls, so a node with an odd number of children
     * leaves the first child of the next node to be read as a start.
     */
    private int primaryPending = 0;
    private int secondaryPending = 0;

    /**
     * Set to 1 by the deferred child listeners when a status change to 0 follows a timestamp
     * update; they are package-private and this class never resets them.
     */
    int primaryConnected = 0;
    int secondaryConnected = 0;

    /**
     * Partner-side counterparts of the primary references. They are only assigned when the user
     * type is Item1047 or Item1048 and partnerKey is non-null.
     */
    private DatabaseReference secondaryRef;
    private DatabaseReference secondaryStatusRef;
    private DatabaseReference secondaryChildRef;
    private DatabaseReference pendingRef;
    private ChildEventListener secondaryListener;

    /**
     * Makes the service foreground with a notification whose title lists eight ping counters and
     * whose text lists the eight matching IsNoBlocked values of the given BlockPingCounters.
     */
    private void showStatsNotification(BlockPingCounters data)
    {
        // Tapping the notification opens MainActivity. With request code 0 and an equal intent,
        // this yields the same PendingIntent that onStartCommand builds.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(getApplicationContext(), MainActivity.class), 0);

        // Example: counters 3, 0, 1, 2, 5, 0, 0, 7 give "[ 3, 0, 1, 2, 5, 0, 0, 7 ]". There is a
        // space after the opening bracket, a comma and space between values, and a space before
        // the closing bracket.
        String title = "["+" "+Integer.toString(data.getPingCount1())+","+" "+Integer.toString(data.getPingCount4())
                +","+" "+Integer.toString(data.getPingCount15())+","+" "+Integer.toString(data.getPingCount16())
                +","+" "+Integer.toString(data.getPingCount17())+","+" "+Integer.toString(data.getPingCount18())
                +","+" "+Integer.toString(data.getPingCount19())+","+" "+Integer.toString(data.getPingCount20())
                +" "+"]";

        // Same bracket layout as the title, built from the IsNoBlocked getters in the same order:
        // 1, 4, then 15 to 20.
        String message = "["+" "+Integer.toString(data.getIsNoBlocked1())+","+" "+Integer.toString(data.getIsNoBlocked4())
                +","+" "+Integer.toString(data.getIsNoBlocked15())+","+" "+Integer.toString(data.getIsNoBlocked16())+
                ","+" "+Integer.toString(data.getIsNoBlocked17())
                +","+" "+Integer.toString(data.getIsNoBlocked18())+","+" "+Integer.toString(data.getIsNoBlocked19())
                +","+" "+Integer.toString(data.getIsNoBlocked20())+" "+"]";

        // Reset to an empty Notification first; only the API 21 to 25 branch below replaces it
        // with the built one.
        notification = new Notification();
        Notification foregroundNotification;

        // From Oreo on, a notification needs a channel id, so the compat builder gets channelId
        // and the channel is registered before startForeground runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            foregroundNotification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notify)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setTicker("TICKER")
                    .setContentIntent(contentIntent)
                    .build();

            // Registering a channel whose id already exists updates its name instead of failing,
            // so this can run on every call.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService may return null; in that case no channel is registered and
            // startForeground still runs.
            if (mManager != null)
            {
                mManager.createNotificationChannel(mChannel);
            }
        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // Below Lollipop the method returns before startForeground, so the service's
            // foreground state stays as it was.
            return;
        }else
        {
            // API 21 to 25 path: setColor exists from Lollipop on, and the builder without a
            // channel id is enough because channels only arrive with Oreo.
            notification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_notify)
                    .setColor(getResources().getColor(R.color.Trans))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setTicker("TICKER")
                    .setContentIntent(contentIntent)
                    .build();
            foregroundNotification = notification;
        }

        // Id 1001 is also used by onStartCommand and by the account alerts, so each post replaces
        // whatever notification currently holds that id.
        startForeground(1001, foregroundNotification);
    }

    /**
     * Returning null means the service cannot be bound; it is driven only through start commands.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * All setup is done in onStartCommand, so each start command repeats it, while onCreate runs
     * once per instance.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    /**
     * Tears down in a fixed order: reset the first-callback flags, broadcast a remaining time of
     * 0, leave the foreground state, detach listeners and call the cleanup methods, then stopSelf.
     * The account listeners also call it directly. In that case stopSelf asks the system to stop
     * the service, and the system then calls onDestroy itself, so these steps run a second time.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        primaryListening = false;
        secondaryListening = false;

        // Receivers registered with LocalBroadcastManager for getRemainingTimeAction() get 0 under
        // getRemainingTimeExtra(); local broadcasts stay inside this app's process.
        Intent remainingTimeStats = new Intent(constants.getRemainingTimeAction());

        remainingTimeStats.putExtra(constants.getRemainingTimeExtra(),0);

        LocalBroadcastManager.getInstance(this).sendBroadcast(remainingTimeStats);

        // The int overload of stopForeground exists from API 24, and earlier versions go through
        // ServiceCompat. STOP_FOREGROUND_DETACH leaves the last notification on screen after the
        // service stops being foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            stopForeground(STOP_FOREGROUND_DETACH);

        }else
        {
            ServiceCompat.stopForeground(this,STOP_FOREGROUND_DETACH);
        }

        //Removing primary listeners; none were attached when the start found no user
        if (primaryRef != null)
        {
            // primaryListener is the instance returned by addChildEventListener in whichever start
            // branch ran, since both branches assign it.
            primaryRef.removeEventListener(primaryListener);
        }
        // Runs whether or not a listener was ever attached.
        dbHelper.deleteTrackingByDiff();
        //Removing remote listeners
        if (userType != null && (userType.equals(constants.getItem1047()) || userType.equals(constants.getItem1048()))&&(partnerKey!=null))
        {
            // Reached only under the same user-type and partner test that attached
            // secondaryListener in onStartCommand. The null check on userType covers a start that
            // threw before userType was read.
            secondaryRef.removeEventListener(secondaryListener);
            dbHelper.deleteTrackingByDiff2();

        }
        stopSelf();
    }

    /**
     * Setup sits in one try block. Any exception, for example from get(0) on an empty user list or
     * from getUid() with no signed-in Firebase user, is printed and the method still returns.
     * Whatever was attached before the throw stays in place.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // Only the first row of getUsers() is read. It supplies the keys, names, app start
            // time and user type for every listener below.
            ArrayList<DeviceDetails> data = dbHelper.getUsers();

            userKey = data.get(0).getMobile();
            userName = data.get(0).getNickname();
            partnerKey = data.get(0).getThirdValue();
            partnerName = data.get(0).getNickname2();
            // Captured by every onChildAdded listener below. It must parse as a double, because
            // each end time is compared with it.
            String appStartTime = data.get(0).getTime();
            userType = data.get(0).getEighthValue();

            // Both cleanup calls run before any listener is attached, in partner mode and in
            // single-user mode alike.
            dbHelper.deleteTrackingByDiff();
            dbHelper.deleteTrackingByDiff2();

            // Partner mode needs userType equal to Item1047 or Item1048 and a non-null partnerKey;
            // otherwise the else branch watches only the user's node. A null userType throws here
            // and lands in the catch.
            if ((userType.equals(constants.getItem1047()) || userType.equals(constants.getItem1048()))&&(partnerKey!=null))
            {
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        new Intent(getApplicationContext(), MainActivity.class), 0);

                // Vibration pattern: wait 0 ms, then vibrate for 100 ms. Only the pre-Oreo
                // builders use it, because from Oreo on vibration is a channel setting.
                long[] pattern = {0, 100};

                notification = new Notification();
                Notification foregroundNotification;

                // Same three API bands as showStatsNotification. Here, however, the branch below
                // Lollipop still builds a notification with the mipmap icon and no color, and the
                // service goes foreground on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // The text joins the resource message, a space, userName, a comma and a space,
                    // and then partnerName.
                    foregroundNotification = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_notify)
                            .setContentTitle(getResources().getString(R.string.FOREGROUND_NOTIFICATION_TITLE))
                            .setContentText(getResources().getString(R.string.FOREGROUND_NOTIFICATION_MSG)+" "+userName+", "+partnerName)
                            .setTicker("TICKER")
                            .setContentIntent(contentIntent)
                            .build();

                    // Registered before the startForeground call below, which on API 26 and up
                    // needs the channel to exist.
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mManager != null)
                    {
                        mManager.createNotificationChannel(mChannel);
                    }
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    notification = new Notification.Builder(this)
                            .setSmallIcon(R.drawable.ic_notify)
                            .setColor(getResources().getColor(R.color.Trans))
                            .setContentTitle(getResources().getString(R.string.FOREGROUND_NOTIFICATION_TITLE))
                            .setContentText(getResources().getString(R.string.FOREGROUND_NOTIFICATION_MSG)+" "+userName+", "+partnerName)
                            .setVibrate(pattern)
                            .setTicker("TICKER")
                            .setContentIntent(contentIntent)
                            .build();
                    foregroundNotification = notification;

                }else
                {
                    // Pre-Lollipop path: no setColor, because that builder method starts at API
                    // 21, and a mipmap icon instead of the drawable.
                    notification = new Notification.Builder(this)
                            .setSmallIcon(R.mipmap.try1)
                            .setContentTitle(getResources().getString(R.string.FOREGROUND_NOTIFICATION_TITLE))
                            .setContentText(getResources().getString(R.string.FOREGROUND_NOTIFICATION_MSG)+" "+userName+", "+partnerName)
                            .setVibrate(pattern)
                            .setTicker("TICKER")
                            .setContentIntent(contentIntent)
                            .build();
                    foregroundNotification = notification;

                }

                // The service goes foreground before any Firebase listener is attached, so it is
                // foreground while callbacks run.
                startForeground(1001, foregroundNotification);

                // The user's node sits under the constants.getTrackingNode() root, keyed by userKey.
                primaryRef = FirebaseDatabase.getInstance().getReference().child
                        (constants.getTrackingNode()).child(userKey);

                // Watches the direct children of the user's node. onChildAdded handles new session
                // nodes and onChildChanged handles the status and timestamp keys. onChildRemoved,
                // onChildMoved and onCancelled are empty, so removals, moves and read errors are
                // ignored.
                primaryListener = primaryRef.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s)
                    {
                        // The first call is skipped, later calls record the sessions
                        if (primaryListening)
                        {
                            // Each child of the added node is a timestamp string. Children are
                            // visited in key order, and that order decides which value is taken as
                            // the end and which as the start.
                            for (DataSnapshot child : dataSnapshot.getChildren())
                            {
                                // Timestamps come in pairs: the end time first, then the start time
                                if (primaryPending == 0)
                                {
                                    // Read as an end time. Only an end time later than
                                    // appStartTime arms the pair; an older one leaves
                                    // primaryPending at 0, so the next child is read as an end
                                    // time again. Example: with appStartTime "1000" and children
                                    // "900", "800", "5400.7", "5100.2", the first two are passed
                                    // over and 5400.7 is paired with 5100.2.
                                    primaryEndTime = child.getValue(String.class);

                                    if (Double.parseDouble(appStartTime) < Double.parseDouble(primaryEndTime))
                                    {
                                        primaryPending = 1;
                                    }

                                } else
                                {
                                    // Second value of an armed pair, read as the start time.
                                    primaryStartTime = child.getValue(String.class);

                                    String timeStampModderStart;

                                    // Keeps the integer part before the first dot, so "5400.7"
                                    // becomes "5400"; a value without a dot is kept whole.
                                    String timeStampModderEnd =
                                            primaryEndTime.split("\\.", 2)[0];

                                    if (primaryStartTime != null)
                                    {
                                        timeStampModderStart =
                                                primaryStartTime.split("\\.", 2)[0];

                                    } else
                                    {
                                        timeStampModderStart = null;
                                    }

                                    // Example: end "5400.7" and start "5100.2" become 5400 - 5100
                                    // = 300.0. Double.toString gives "300.0", and the split in the
                                    // setDiff call leaves "300".
                                    String diffModder = Double.toString(Double.parseDouble(primaryEndTime
                                            .split("\\.", 2)[0]) - Double.parseDouble
                                            (primaryStartTime.split("\\.", 2)[0]));

                                    // Raw record in whole seconds. For the example above it holds
                                    // start 5100, diff 300 and end 5400, and it goes to
                                    // insertRawRecord before the formatted row is built.
                                    TimeRecord record = new TimeRecord();

                                    record.setStart(Long.parseLong(timeStampModderStart));
                                    record.setDiff(Long.parseLong(diffModder.split("\\.", 2)[0]));
                                    record.setEnd(Long.parseLong(timeStampModderEnd));

                                    dbHelper.insertRawRecord(record);

                                    // Seconds are multiplied by 1000 because DateFormat.format
                                    // takes epoch milliseconds, so 5100 becomes 5100000. The
                                    // result is printed with getDateTimeFormat() in the device's
                                    // default time zone.
                                    String startTime = (String) DateFormat.format(
                                            constants.getDateTimeFormat(),
                                            Long.parseLong(primaryStartTime
                                                    .split("\\.", 2)[0]) * 1000L);

                                    String endTime = (String) DateFormat.format(
                                            constants.getDateTimeFormat(),
                                            Long.parseLong(primaryEndTime
                                                    .split("\\.", 2)[0]) * 1000L);



                                    // Same difference as diffModder, rebuilt and truncated to
                                    // whole seconds, then shown as elapsed time: 300 seconds
                                    // prints as "05:00" and 3725 as "1:02:05".
                                    String usageTime = DateUtils.formatElapsedTime
                                            (Long.parseLong(Double.valueOf(Double.
                                                    parseDouble(primaryEndTime
                                                            .split("\\.", 2)[0]) - Double.
                                                    parseDouble(primaryStartTime
                                                            .split("\\.", 2)[0])).toString()
                                                    .split("\\.", 2)[0]));

                                    // Formatted row holding start text, elapsed text and end text,
                                    // stored through insertTrackingRecord after the raw record.
                                    final Credentials credentials = new Credentials();

                                    credentials.setStart(startTime);

                                    credentials.setDiff(usageTime);

                                    credentials.setEnd(endTime);

                                    dbHelper.insertTrackingRecord(credentials);

                                    // Disarms the pair, so the next child, in this node or the
                                    // next one, is read as an end time.
                                    primaryPending = 0;
                                }
                            }

                        } else
                        {
                            primaryListening = true;
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError)
                    {
                    }

                    // Reacts to two keys of the user's node: the status key changing to 1, and the
                    // timestamp key changing. getValue(int.class) is only evaluated for the status
                    // key, because the && short-circuits first.
                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s)
                    {
                        String key = dataSnapshot.getKey();

                        if(key.equals(constants.getStatusKey()) && dataSnapshot.getValue(int.class)==1)
                        {
                            // On status 1, runs deleteTrackingByDiff and hands userName plus the
                            // FB_OFFLINE text to NotificationHelper.
                            dbHelper.deleteTrackingByDiff();

                            new NotificationHelper(DatabaseService.this,
                                    userName+" "+getResources().getString(R.string.FB_OFFLINE));
                        }

                        if (key.equals(constants.getTimestampKey()))
                        {
                            // A seconds string. If it is null, the start field of the row stays
                            // null and the row is still built.
                            String timeStamp = dataSnapshot.getValue(String.class);

                            String timeStampModder = null;

                            if(timeStamp!=null)
                            {
                                timeStampModder = (String) DateFormat.format(
                                        constants.getDateTimeFormat(),
                                        Long.parseLong(timeStamp
                                                .split("\\.", 2)[0]) * 1000L);

                            }

                            // Stores the constants getDeletableDiff() and getOnlineEnd() in place
                            // of a measured difference. It is final so that both anonymous
                            // listeners below can capture it.
                            final Credentials credentials = new Credentials();

                            credentials.setStart(timeStampModder);

                            credentials.setDiff
                                    (constants.getDeletableDiff());

                            credentials.setEnd
                                    (constants.getOnlineEnd());

                            // After each timestamp change, the status is read once to decide
                            // whether to store the online row now or to wait for the status to
                            // change.
                            primaryStatusRef = FirebaseDatabase.getInstance().getReference().child
                                    (constants.getTrackingNode()).child(userKey).child(constants.getStatusKey());

                            // A single-value listener delivers one value and then detaches by
                            // itself.
                            primaryStatusRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                                {
                                    // The read targets the status child directly, so the
                                    // snapshot's key is the status key itself.
                                    String key = dataSnapshot.getKey();

                                    if(key.equals(constants.getStatusKey()))
                                    {
                                        // Status 0: run the cleanup, store the online row and hand
                                        // the FB_ONLINE message to NotificationHelper straight
                                        // away.
                                        if(dataSnapshot.getValue(int.class)==0)
                                        {
                                            dbHelper.deleteTrackingByDiff();

                                            dbHelper.insertTrackingRecord(credentials);

                                            new NotificationHelper(DatabaseService.this,
                                                    userName+" "+getResources().getString(R.string.FB_ONLINE));

                                            primaryStatusRef.removeEventListener(this);

                                        }else
                                        {
                                            // Any other status value: instead of storing now, wait
                                            // on the user's node for the next child change.
                                            primaryChildRef = FirebaseDatabase.getInstance().getReference().child
                                                    (constants.getTrackingNode()).child(userKey);

                                            // One-shot listener: the first onChildChanged on the
                                            // node, whatever its key, ends with the listener
                                            // removing itself from primaryChildRef, and the row is
                                            // stored only if that change is the status key
                                            // becoming 0. A new instance is added for every
                                            // timestamp change that reads a non-zero status.
                                            ChildEventListener primaryChildListener =
                                                    new ChildEventListener() {
                                                @Override
                                                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot)
                                                {

                                                }

                                                @Override
                                                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s)
                                                {

                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError)
                                                {

                                                }

                                                @Override
                                                public void onChildChanged(@NonNull DataSnapshot dataSnapshot2, String s)
                                                {
                                                    String key = dataSnapshot2.getKey();

                                                    if(key.equals(constants.getStatusKey()))
                                                    {
                                                        if(dataSnapshot2.getValue(int.class)==0)
                                                        {
                                                            dbHelper.deleteTrackingByDiff();

                                                            dbHelper.insertTrackingRecord(credentials);

                                                            new NotificationHelper(DatabaseService.this,
                                                                    userName+" "+getResources().getString(R.string.FB_ONLINE));

                                                            // primaryConnected is set only on this deferred
                                                            // path, not when the status was already 0 at the
                                                            // single read.
                                                            primaryConnected = 1;

                                                        }
                                                    }

                                                    primaryChildRef.removeEventListener(this);

                                                    primaryStatusRef.removeEventListener(this);

                                                }

                                                @Override
                                                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s)
                                                {

                                                }
                                            };

                                            // A fresh child listener replays the existing children
                                            // through onChildAdded, which does nothing here, so
                                            // only changes made after attaching matter.
                                            primaryChildRef.addChildEventListener(primaryChildListener);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                }
                            });
                        }
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s)
                    {

                    }

                });

                // Same path shape as the user's node, keyed by partnerKey instead of userKey.
                secondaryRef = FirebaseDatabase.getInstance().getReference().child
                        (constants.getTrackingNode()).child(partnerKey);

                // Mirror of the primary listener with its own state: secondaryListening,
                // secondaryPending and the secondary time fields. It writes through
                // insertRawRecord2, insertTrackingRecord2 and deleteTrackingByDiff2, and passes
                // partnerName to ReminderNotifier where the primary listener passes userName to
                // NotificationHelper.
                secondaryListener = secondaryRef.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s)
                    {
                        // The first call is skipped, later calls record the sessions
                        if (secondaryListening)
                        {
                            for (DataSnapshot child : dataSnapshot.getChildren())
                            {
                                // Timestamps come in pairs: the end time first, then the start time
                                if (secondaryPending == 0)
                                {
                                    // Compared with the same appStartTime as the user's node, so
                                    // both nodes share one cut-off taken from the local row.
                                    secondaryEndTime = child.getValue(String.class);

                                    if (Double.parseDouble(appStartTime) < Double.parseDouble(secondaryEndTime))
                                    {
                                        secondaryPending = 1;
                                    }

                                } else
                                {
                                    secondaryStartTime = child.getValue(String.class);

                                    String timeStampModderStart;

                                    String timeStampModderEnd =
                                            secondaryEndTime.split("\\.", 2)[0];

                                    if (secondaryStartTime != null)
                                    {
                                        timeStampModderStart =
                                                secondaryStartTime.split("\\.", 2)[0];

                                    } else
                                    {
                                        timeStampModderStart = null;
                                    }

                                    // Example: end "7200.9" and start "3600.1" give 7200 - 3600 =
                                    // 3600.0. That is stored as diff 3600 and shown below as
                                    // "1:00:00".
                                    String diffModder = Double.toString(Double.parseDouble(secondaryEndTime
                                            .split("\\.", 2)[0]) - Double.parseDouble
                                            (secondaryStartTime.split("\\.", 2)[0]));

                                    TimeRecord record = new TimeRecord();

                                    record.setStart(Long.parseLong(timeStampModderStart));
                                    record.setDiff(Long.parseLong(diffModder.split("\\.", 2)[0]));
                                    record.setEnd(Long.parseLong(timeStampModderEnd));

                                    // Partner data is written only through the methods whose names
                                    // end in 2.
                                    dbHelper.insertRawRecord2(record);

                                    String startTime = (String) DateFormat.format(
                                            constants.getDateTimeFormat(),
                                            Long.parseLong(secondaryStartTime
                                                    .split("\\.", 2)[0]) * 1000L);

                                    String endTime = (String) DateFormat.format(
                                            constants.getDateTimeFormat(),
                                            Long.parseLong(secondaryEndTime
                                                    .split("\\.", 2)[0]) * 1000L);



                                    String usageTime = DateUtils.formatElapsedTime
                                            (Long.parseLong(Double.valueOf(Double.
                                                    parseDouble(secondaryEndTime
                                                            .split("\\.", 2)[0]) - Double.
                                                    parseDouble(secondaryStartTime
                                                            .split("\\.", 2)[0])).toString()
                                                    .split("\\.", 2)[0]));

                                    final Credentials credentials = new Credentials();

                                    credentials.setStart(startTime);

                                    credentials.setDiff(usageTime);

                                    credentials.setEnd(endTime);

                                    dbHelper.insertTrackingRecord2(credentials);

                                    // Resets only the partner pair state; primaryPending is a
                                    // separate field, so the two walks never change each other's
                                    // pairing.
                                    secondaryPending = 0;
                                }
                            }

                        } else
                        {
                            // The first partner callback only flips secondaryListening,
                            // independently of the primary flag.
                            secondaryListening = true;
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError)
                    {
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s)
                    {
                        String key = dataSnapshot.getKey();

                        // Same two-key handling as the user's node, applied to the partner's
                        // status and timestamp.
                        if(key.equals(constants.getStatusKey()) && dataSnapshot.getValue(int.class)==1)
                        {
                            // The partner going to status 1 runs deleteTrackingByDiff2 and passes
                            // partnerName plus FB_OFFLINE to ReminderNotifier.
                            dbHelper.deleteTrackingByDiff2();

                            new ReminderNotifier(DatabaseService.this,
                                    partnerName+" "+getResources().getString(R.string.FB_OFFLINE));
                        }

                        if (key.equals(constants.getTimestampKey()))
                        {
                            String timeStamp = dataSnapshot.getValue(String.class);

                            String timeStampModder = null;

                            if(timeStamp!=null)
                            {
                                timeStampModder = (String) DateFormat.format(
                                        constants.getDateTimeFormat(),
                                        Long.parseLong(timeStamp
                                                .split("\\.", 2)[0]) * 1000L);

                            }

                            // Same constant diff and end values as the user's online row, captured
                            // by the single read and by the waiting listener below.
                            final Credentials credentials = new Credentials();

                            credentials.setStart(timeStampModder);

                            credentials.setDiff
                                    (constants.getDeletableDiff());

                            credentials.setEnd
                                    (constants.getOnlineEnd());

                            // Rebuilt on every partner timestamp change; the field always holds
                            // the latest reference.
                            secondaryStatusRef = FirebaseDatabase.getInstance().getReference().child
                                    (constants.getTrackingNode()).child(partnerKey).child(constants.getStatusKey());

                            secondaryStatusRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                                {
                                    String key = dataSnapshot.getKey();

                                    if(key.equals(constants.getStatusKey()))
                                    {
                                        // Status 0 stores the partner's online row at once; any
                                        // other value hands over to a child listener on the
                                        // partner node.
                                        if(dataSnapshot.getValue(int.class)==0)
                                        {
                                            dbHelper.deleteTrackingByDiff2();

                                            dbHelper.insertTrackingRecord2(credentials);

                                            new ReminderNotifier(DatabaseService.this,
                                                    partnerName+" "+getResources().getString(R.string.FB_ONLINE));

                                            secondaryStatusRef.removeEventListener(this);

                                        }else
                                        {
                                            secondaryChildRef = FirebaseDatabase.getInstance().getReference().child
                                                    (constants.getTrackingNode()).child(partnerKey);

                                            // Removes itself after the first child change on the
                                            // partner node, whatever key changed, so a change to
                                            // another key ends the wait without storing a row.
                                            ChildEventListener secondaryChildListener =
                                                    new ChildEventListener() {
                                                        @Override
                                                        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot)
                                                        {

                                                        }

                                                        @Override
                                                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s)
                                                        {

                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError)
                                                        {

                                                        }

                                                        @Override
                                                        public void onChildChanged(@NonNull DataSnapshot dataSnapshot2, String s)
                                                        {
                                                            String key = dataSnapshot2.getKey();

                                                            if(key.equals(constants.getStatusKey()))
                                                            {
                                                                if(dataSnapshot2.getValue(int.class)==0)
                                                                {
                                                                    dbHelper.deleteTrackingByDiff2();

                                                                    dbHelper.insertTrackingRecord2(credentials);

                                                                    new ReminderNotifier(DatabaseService.this,
                                                                            partnerName+" "+getResources().getString(R.string.FB_ONLINE));

                                                                    // Marks that the partner reached status 0 through
                                                                    // the deferred path.
                                                                    secondaryConnected = 1;

                                                                }
                                                            }

                                                            secondaryChildRef.removeEventListener(this);

                                                            secondaryStatusRef.removeEventListener(this);

                                                        }

                                                        @Override
                                                        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s)
                                                        {

                                                        }
                                                    };

                                            secondaryChildRef.addChildEventListener(secondaryChildListener);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                }
                            });
                        }
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s)
                    {
                    }

                });

            }else
            {
                // Single-user mode: same foreground setup, but the text names only userName and no
                // partner listener is attached. onDestroy's matching test then skips the partner
                // removal.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        new Intent(getApplicationContext(), MainActivity.class), 0);

                long[] pattern = {0, 100};

                notification = new Notification();
                Notification foregroundNotification;

                // Same three API bands as in partner mode; only the text differs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                        foregroundNotification = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setContentTitle(getResources().getString(R.string.FOREGROUND_NOTIFICATION_TITLE))
                                .setContentText(getResources().getString(R.string.FOREGROUND_NOTIFICATION_MSG)+" "+userName)
                                .setTicker("TICKER")
                                .setContentIntent(contentIntent)
                                .build();

                        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (mManager != null)
                        {
                            mManager.createNotificationChannel(mChannel);
                        }
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                        notification = new Notification.Builder(this)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setColor(getResources().getColor(R.color.Trans))
                                .setContentTitle(getResources().getString(R.string.FOREGROUND_NOTIFICATION_TITLE))
                                .setContentText(getResources().getString(R.string.FOREGROUND_NOTIFICATION_MSG)+" "+userName)
                                .setVibrate(pattern)
                                .setTicker("TICKER")
                                .setContentIntent(contentIntent)
                                .build();
                        foregroundNotification = notification;
                }

                else
                {
                    notification = new Notification.Builder(this)
                                .setSmallIcon(R.mipmap.try1)
                                .setContentTitle(getResources().getString(R.string.FOREGROUND_NOTIFICATION_TITLE))
                                .setContentText(getResources().getString(R.string.FOREGROUND_NOTIFICATION_MSG)+" "+userName)
                                .setVibrate(pattern)
                                .setTicker("TICKER")
                                .setContentIntent(contentIntent)
                                .build();
                    foregroundNotification = notification;

                }

                // Same id 1001, so a later start command in either mode replaces this
                // notification.
                startForeground(1001, foregroundNotification);

                // Only the user's node is watched here. The listener below copies the partner-mode
                // primary listener and shares its fields.
                primaryRef = FirebaseDatabase.getInstance().getReference().child
                        (constants.getTrackingNode()).child(userKey);

                primaryListener = primaryRef.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s)
                    {
                        // The first call is skipped, later calls record the sessions
                        if (primaryListening)
                        {
                            for (DataSnapshot child : dataSnapshot.getChildren())
                            {
                                // Timestamps come in pairs: the end time first, then the start time
                                if (primaryPending == 0)
                                {
                                    // Pairs are read exactly as in partner mode: with appStartTime
                                    // "1000", the children "1500.5" then "1200.9" give end 1500,
                                    // start 1200 and diff 300.
                                    primaryEndTime = child.getValue(String.class);

                                    if (Double.parseDouble(appStartTime) < Double.parseDouble(primaryEndTime))
                                    {
                                        primaryPending = 1;
                                    }

                                } else
                                {
                                    primaryStartTime = child.getValue(String.class);

                                    String timeStampModderStart;

                                    String timeStampModderEnd =
                                            primaryEndTime.split("\\.", 2)[0];

                                    if (primaryStartTime != null)
                                    {
                                        timeStampModderStart =
                                                primaryStartTime.split("\\.", 2)[0];

                                    } else
                                    {
                                        timeStampModderStart = null;
                                    }

                                    // Both values are truncated before subtracting, so "1500.5"
                                    // and "1200.9" give 1500 - 1200 = 300 rather than 299.6.
                                    String diffModder = Double.toString(Double.parseDouble(primaryEndTime
                                            .split("\\.", 2)[0]) - Double.parseDouble
                                            (primaryStartTime.split("\\.", 2)[0]));

                                    TimeRecord record = new TimeRecord();

                                    // Long.parseLong accepts only the digit strings left by the
                                    // dot split; the raw values with fractions would not parse.
                                    record.setStart(Long.parseLong(timeStampModderStart));
                                    record.setDiff(Long.parseLong(diffModder.split("\\.", 2)[0]));
                                    record.setEnd(Long.parseLong(timeStampModderEnd));

                                    dbHelper.insertRawRecord(record);

                                    String startTime = (String) DateFormat.format(
                                            constants.getDateTimeFormat(),
                                            Long.parseLong(primaryStartTime
                                                    .split("\\.", 2)[0]) * 1000L);

                                    String endTime = (String) DateFormat.format(
                                            constants.getDateTimeFormat(),
                                            Long.parseLong(primaryEndTime
                                                    .split("\\.", 2)[0]) * 1000L);



                                    // Durations under an hour print as minutes and seconds, so 59
                                    // seconds shows as "00:59".
                                    String usageTime = DateUtils.formatElapsedTime
                                            (Long.parseLong(Double.valueOf(Double.
                                                    parseDouble(primaryEndTime
                                                            .split("\\.", 2)[0]) - Double.
                                                    parseDouble(primaryStartTime
                                                            .split("\\.", 2)[0])).toString()
                                                    .split("\\.", 2)[0]));

                                    final Credentials credentials = new Credentials();

                                    credentials.setStart(startTime);

                                    credentials.setDiff(usageTime);

                                    credentials.setEnd(endTime);

                                    dbHelper.insertTrackingRecord(credentials);

                                    // Back to expecting an end time for the next child, which may
                                    // be in the next added node.
                                    primaryPending = 0;
                                }
                            }

                        } else
                        {
                            // Because the flag is a field, this skip happens once per start, not
                            // once per node.
                            primaryListening = true;
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError)
                    {
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s)
                    {
                        String key = dataSnapshot.getKey();

                        // Status 1 counts as offline. Any other status value falls through to the
                        // timestamp test below, which matches only the timestamp key.
                        if(key.equals(constants.getStatusKey()) && dataSnapshot.getValue(int.class)==1)
                        {
                            dbHelper.deleteTrackingByDiff();

                            new NotificationHelper(DatabaseService.this,
                                    userName+" "+getResources().getString(R.string.FB_OFFLINE));
                        }

                        if (key.equals(constants.getTimestampKey()))
                        {
                            String timeStamp = dataSnapshot.getValue(String.class);

                            String timeStampModder = null;

                            if(timeStamp!=null)
                            {
                                // Example: "86400.5" is cut to 86400 and multiplied to 86400000 ms
                                // before formatting.
                                timeStampModder = (String) DateFormat.format(
                                        constants.getDateTimeFormat(),
                                        Long.parseLong(timeStamp
                                                .split("\\.", 2)[0]) * 1000L);

                            }

                            final Credentials credentials = new Credentials();

                            credentials.setStart(timeStampModder);
                            credentials.setDiff
                                    (constants.getDeletableDiff());
                            credentials.setEnd
                                    (constants.getOnlineEnd());

                            // Points at the status child under the user's node.
                            primaryStatusRef = FirebaseDatabase.getInstance().getReference().child
                                    (constants.getTrackingNode()).child(userKey).child(constants.getStatusKey());

                            primaryStatusRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                                {
                                    String key = dataSnapshot.getKey();

                                    if(key.equals(constants.getStatusKey()))
                                    {
                                        if(dataSnapshot.getValue(int.class)==0)
                                        {
                                            dbHelper.deleteTrackingByDiff();

                                            dbHelper.insertTrackingRecord(credentials);

                                            new NotificationHelper(DatabaseService.this,
                                                    userName+" "+getResources().getString(R.string.FB_ONLINE));

                                            primaryStatusRef.removeEventListener(this);

                                        }else
                                        {
                                            // Listens on the whole node rather than the status
                                            // child, so onChildChanged reports the status key by
                                            // name and the test below can match it.
                                            primaryChildRef = FirebaseDatabase.getInstance().getReference().child
                                                    (constants.getTrackingNode()).child(userKey);

                                            ChildEventListener primaryChildListener =
                                                    new ChildEventListener() {
                                                        @Override
                                                        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot)
                                                        {

                                                        }

                                                        @Override
                                                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s)
                                                        {

                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError)
                                                        {

                                                        }

                                                        @Override
                                                        public void onChildChanged(@NonNull DataSnapshot dataSnapshot2, String s)
                                                        {
                                                            String key = dataSnapshot2.getKey();

                                                            if(key.equals(constants.getStatusKey()))
                                                            {
                                                                if(dataSnapshot2.getValue(int.class)==0)
                                                                {
                                                                    dbHelper.deleteTrackingByDiff();

                                                                    dbHelper.insertTrackingRecord(credentials);

                                                                    new NotificationHelper(DatabaseService.this,
                                                                            userName+" "+getResources().getString(R.string.FB_ONLINE));

                                                                    primaryConnected = 1;

                                                                }
                                                            }

                                                            primaryChildRef.removeEventListener(this);

                                                            primaryStatusRef.removeEventListener(this);

                                                        }

                                                        @Override
                                                        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s)
                                                        {

                                                        }
                                                    };

                                            primaryChildRef.addChildEventListener(primaryChildListener);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                }
                            });
                        }
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s)
                    {

                    }

                });
            }

            // Chooses which account record to watch. User types other than Item1041, Item1042,
            // Item1047 and Item1048 watch a RegistrationData record under getItem1016(); those
            // four watch a UserProfile under getItem1040(). Both are keyed by the Firebase uid.
            if(!userType.equals(constants.getItem1041()) &&
                    !userType.equals(constants.getItem1042())
                    && !userType.equals(constants.getItem1047()) &&
                    !userType.equals(constants.getItem1048()))
            {
                // addValueEventListener fires once with the current value and then again on every
                // change, so the check below runs for each update.
                ValueEventListener listener =
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                            {
                                RegistrationData data =
                                        dataSnapshot.getValue(RegistrationData.class);

                                assert data != null;

                                // Any value other than 1 leads to the alert, the cleanup and
                                // sign-out when a user is signed in, and then onDestroy.
                                if (data.getIsRegistered()!=1)
                                {

                                    NotificationManager mNotificationManager =
                                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    // setColor exists from API 21 on, hence the split. This
                                    // builder sets no channel id and no content intent.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    {
                                        notification = new Notification.Builder(DatabaseService.this)
                                                .setSmallIcon(R.drawable.ic_notify)
                                                .setColor(getResources().getColor(R.color.Trans))
                                                .setContentTitle
                                                        (getResources().getString(R.string.Subscription_alert))
                                                .setContentText
                                                        (getResources().getString(R.string.Subscription_alert_msg)).build();

                                    } else
                                    {
                                        notification = new Notification.Builder(DatabaseService.this)
                                                .setSmallIcon(R.mipmap.try1)
                                                .setContentTitle
                                                        (getResources().getString(R.string.Subscription_alert))
                                                .setContentText
                                                        (getResources().getString(R.string.Subscription_alert_msg)).build();

                                    }

                                    if (mNotificationManager != null)
                                    {
                                        // Posted under 1001, the foreground notification's id, so
                                        // the alert takes that notification's place.
                                        mNotificationManager.notify(1001, notification);
                                    }

                                    // Cleanup and sign-out run only while FirebaseAuth reports a
                                    // signed-in user.
                                    if (FirebaseAuth.getInstance().getCurrentUser() != null)
                                    {
                                        dbHelper.deleteTrackingByDiff();

                                        // Only constructed; nothing here keeps the instance.
                                        new SignOutHandler();
                                    }

                                    // The direct call runs the whole teardown, including stopSelf.
                                    onDestroy();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError)
                            {

                            }
                        };

                // The path uses the current Firebase uid. With no signed-in user, getCurrentUser()
                // is null and this line throws into the catch, after the node listeners above are
                // already attached.
                FirebaseDatabase.getInstance().getReference().child(constants.getItem1016()).child
                        (FirebaseAuth.getInstance().getCurrentUser().getUid()).addValueEventListener(listener);

            }else
            {
                ValueEventListener listener =
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                            {
                                UserProfile data = dataSnapshot.getValue(UserProfile.class);

                                assert data != null;

                                // For the four listed user types, a getIsPremium value other than
                                // 1 ends tracking.
                                if (data.getIsPremium()!=1)
                                {
                                    // resetUserAccount runs before the alert; the registration
                                    // path has no such call.
                                    dbHelper.resetUserAccount();

                                    NotificationManager mNotificationManager =
                                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    {
                                        notification = new Notification.Builder(DatabaseService.this)
                                                .setSmallIcon(R.drawable.ic_notify)
                                                .setColor(getResources().getColor(R.color.Trans))
                                                .setContentTitle
                                                        (getResources().getString(R.string.Subscription_alert))
                                                .setContentText
                                                        (getResources().getString(R.string.Subscription_alert_msg2)).build();

                                    } else
                                    {
                                        // Text comes from Subscription_alert_msg2, the only
                                        // wording difference from the registration alert.
                                        notification = new Notification.Builder(DatabaseService.this)
                                                .setSmallIcon(R.mipmap.try1)
                                                .setContentTitle
                                                        (getResources().getString(R.string.Subscription_alert))
                                                .setContentText
                                                        (getResources().getString(R.string.Subscription_alert_msg2)).build();

                                    }

                                    if (mNotificationManager != null)
                                    {
                                        mNotificationManager.notify(1001, notification);
                                    }

                                    if (FirebaseAuth.getInstance().getCurrentUser() != null)
                                    {
                                        // Both the user and the partner cleanup run here, whereas
                                        // the registration path runs only the user one.
                                        dbHelper.deleteTrackingByDiff();
                                        dbHelper.deleteTrackingByDiff2();

                                        new SignOutHandler();
                                    }

                                    onDestroy();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError)
                            {

                            }
                        };

                // Same uid lookup as the registration branch, under getItem1040() instead of
                // getItem1016().
                FirebaseDatabase.getInstance().getReference().child(constants.getItem1040()).child
                        (FirebaseAuth.getInstance().getCurrentUser().getUid()).addValueEventListener(listener);
            }


        } catch (Exception e)
        {
            // The error is only printed and the service stays started. If the throw came before
            // startForeground, it is started but not foreground.
            e.printStackTrace();
        }


        // Returns the default Service result, START_STICKY for current target levels, so after
        // being killed the system may recreate the service and call this method again with a null
        // intent. The intent is never read here, so such a restart repeats the same setup.
        return super.onStartCommand(intent, flags, startId);
    }

}
