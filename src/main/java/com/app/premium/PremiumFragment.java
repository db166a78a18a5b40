/*
 * Shows the premium screen in one of two forms. If the first stored user record holds one of the
 * four in-app SKU ids, it inflates is_prem with a change-number button. Otherwise it inflates
 * prem_frag, connects a BillingClient, loads the four prices into a 2x2 table and lets two radio
 * groups pick the cell that is shown. weekIndex and numberIndex are shared by the radio listeners,
 * the price rendering and the purchase button. A purchase tap first needs READ_PHONE_STATE; when
 * it is missing, onPermissionGranted later runs the same device-id and dialog path. Both forms
 * read a premium counter once from Firebase, and onResume handles the back key.
 */
package com.app.premium;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.app.account.AlertMessage;
import com.app.account.ConfirmDialog;
import com.app.account.DeviceInfo;
import com.app.account.PremiumRouter;
import com.app.account.PurchaseRecorder;
import com.app.model.user.DeviceDetails;
import com.app.setup.SetupFragment;
import com.application.app2log.MainActivity;
import com.application.app2log.R;
import com.constants.Constants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.permission.helper.PermissionRationaleCallback;
import com.permission.helper.PermissionRequest;
import com.permission.helper.PermissionResultCallback;
import com.permission.helper.PermissionToken;
import com.evtelin.database.TrackingDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own permission result and rationale callback, so requestPhonePermission
 * passes this for both. Each of the four callbacks acts only when the code it receives equals
 * requestCode.
 */
public class PremiumFragment extends Fragment implements PermissionResultCallback, PermissionRationaleCallback {

    /**
     * Built only on the prem_frag path in onCreateView. The purchase listener hands it to
     * PurchaseRecorder, so on the is_prem layout it stays null.
     */
    private BillingClient billingClient;
    /**
     * Recreated on each purchase tap and permission grant, and in the purchase listener when
     * accountId is still null.
     */
    private DeviceInfo accountHelper;
    /**
     * Device id from DeviceInfo, set only by those same paths. While it is null, no analytics id
     * is set and no dialog is shown.
     */
    private String accountId;
    /**
     * Local store whose getUsers() list decides premium state (the first record's eighth value)
     * and, on back, whether to go home or to setup.
     */
    TrackingDatabase purchaseStore;
    /**
     * Row of the price table: 0 while R.id.week_1 is checked and 1 for R.id.week_4. It starts at
     * 0, so the first render reads row 0.
     */
    private int weekIndex=0;
    /**
     * Column of the price table: 0 for R.id.number_1 and 1 for R.id.number_2. It starts at 0.
     */
    private int numberIndex=0;
    /**
     * Bound only when prem_frag is inflated; the SKU results and updatePriceText write to it.
     */
    private TextView priceText;
    /**
     * The code requestPhonePermission passes. All permission callbacks ignore any other code.
     */
    public final int requestCode=1001;
    /**
     * Found in both layouts. The Firebase read writes the counter here when the stored SKU is not
     * a premium one.
     */
    private TextView hurryText;
    /**
     * Kept as a field so the value listener can detach itself from the same reference after its
     * first delivery.
     */
    private DatabaseReference dbReference;
    /**
     * Found in both layouts. It receives the counter when the stored SKU matches one of the four
     * premium ids.
     */
    private TextView premiumStatusText;
    /**
     * Source of the SKU ids, broadcast action, progress extras, fragment tag and counter path used
     * throughout.
     */
    private Constants constants = new Constants();

    /**
     * True only while READ_PHONE_STATE is granted. It is checked on every purchase tap and never
     * cached.
     */
    @RequiresApi(api = 19)
    private boolean hasPhonePermission(){

        if(ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_PHONE_STATE")== PackageManager.PERMISSION_GRANTED){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Starts the helper's request for READ_PHONE_STATE. The outcome arrives later, with
     * requestCode, through onPermissionGranted, onPermissionDenied, onPermissionRationale or
     * onPermissionSettingsRequired.
     */
    private void requestPhonePermission(){
        new PermissionRequest.Builder(this)
                .permissions(new String[]{"android.permission.READ_PHONE_STATE"})
                .rationaleCallback(this)
                .resultCallback(this)
                .request(requestCode);
    }

    /**
     * Continues the purchase tap that triggered the request, with the same steps as the button's
     * granted branch: read the device id, tag analytics with it and show the confirmation dialog.
     */
    @Override
    @RequiresApi(api = 19)
    public void onPermissionGranted(int requestCode) {

        if(requestCode==this.requestCode){
            accountHelper = new DeviceInfo(getContext());
            accountId = accountHelper.getDeviceId();

            // A null device id ends the flow here with no message.
            if(accountId  != null) {
                ((MainActivity) getActivity()).firebaseAnalytics.setUserId(accountId);
                if(weekIndex==0&&numberIndex==0){
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSku(constants.getSkuWeekOneNumber())
                            .setType("inapp")
                            .build();
                }
                else if(weekIndex==0&&numberIndex==1){
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSku(constants.getSkuWeekTwoNumbers())
                            .setType("inapp")
                            .build();

                }
                else if(weekIndex==1&&numberIndex==0){
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSku(constants.getSkuFourWeeksOneNumber())
                            .setType("inapp")
                            .build();
                }
                else if(weekIndex==1&&numberIndex==1){
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSku(constants.getSkuFourWeeksTwoNumbers())
                            .setType("inapp")
                            .build();
                }
                // Not cancelable, so the user must choose. YES replaces the container with
                // HelpFragment3 under the shared fragment tag, and cancel only dismisses.
                new AlertDialog.Builder(getContext()).setCancelable(false).setTitle(getResources().getString(R.string.ALERT))
                        .setMessage(getResources().getString(R.string.long_msg2)).setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new HelpFragment3(),constants.getFragmentTag()).commit();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    /**
     * Gives the helper's token to ConfirmDialog along with the message asking to open settings.
     */
    @Override
    public void onPermissionRationale(PermissionToken clickCallback, int requestCode) {

        if(requestCode==this.requestCode){
            // Exceptions, such as getResources() failing once the fragment is detached, are
            // printed and dropped.
            try {
                new ConfirmDialog(getActivity(), clickCallback, getResources().getString(R.string.NEED_PERMISSION_PHONE_OPEN_SETTINGS));
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the cell picked by weekIndex and numberIndex. For example, weekIndex 1 with
     * numberIndex 0 formats prices[1][0] with save_25. Cell 0,0 uses _5_only with no saving text,
     * while the other three use _15_only_save_25 with save_20, save_25 or save_40. A cell the SKU
     * query has not yet filled is null and is formatted as such.
     */
    public void updatePriceText(String[][] prices){
        try {
            if (weekIndex == 0 && numberIndex == 0) {
                priceText.setText(String.format(getString(R.string._5_only), prices[0][0]));
            } else if (weekIndex == 0 && numberIndex == 1) {
                priceText.setText(String.format(getString(R.string._15_only_save_25),prices[0][1],getString(R.string.save_20)));
            } else if (weekIndex == 1 && numberIndex == 0) {
                priceText.setText(String.format(getString(R.string._15_only_save_25), prices[1][0],getString(R.string.save_25)));
            } else if (weekIndex == 1 && numberIndex == 1) {
                priceText.setText(String.format(getString(R.string._15_only_save_25), prices[1][1],getString(R.string.save_40)));
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows an error alert; the purchase tap that asked for the permission goes no further.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

        if(requestCode==this.requestCode){
            try {
                new AlertMessage(getResources().getString(R.string.ERROR), getResources().getString(R.string.NEED_PERMISSION), getActivity());
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same ConfirmDialog as the rationale case, reached when the helper reports that settings are
     * required.
     */
    @Override
    public void onPermissionSettingsRequired(PermissionToken clickCallback, int requestCode) {

        if(requestCode==this.requestCode){
            try {
                new ConfirmDialog(getActivity(), clickCallback, getResources().getString(R.string.NEED_PERMISSION_PHONE_OPEN_SETTINGS));
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses a layout from the stored purchase and wires it. In both cases it then starts a
     * one-time Firebase read of the premium counter before returning the view.
     */
    @Override
    @Nullable
    @RequiresApi(api = 19)
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setTitle(getResources().getString(R.string.PREMIUM));
        // Stores a newly created PremiumFragment as MainActivity.currentFragment and checks the
        // premium drawer item.
        MainActivity.currentFragment = new PremiumFragment();
        ((MainActivity)getActivity()).navigationView.setCheckedItem(R.id.nav_premium);
        purchaseStore = new TrackingDatabase(getActivity());
        // Receives the results of billing flows. On OK with a list, each purchase goes to
        // PurchaseRecorder. On USER_CANCELED a toast is shown only while the fragment has an
        // activity. Other codes do nothing.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                if (responseCode == BillingClient.BillingResponse.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        if(accountId  != null) {
                            new PurchaseRecorder(getActivity(), accountId, purchase, billingClient);
                        }
                        else{
                            // accountId is set only by a purchase tap or a permission grant, so it
                            // is read here when still null and then used as is.
                            accountHelper = new DeviceInfo(getContext());
                            accountId = accountHelper.getDeviceId();
                            new PurchaseRecorder(getActivity(), accountId, purchase, billingClient);
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED && getActivity() != null) {
                    try {
                        Toast.makeText(getActivity(), getString(R.string.purchase_c), Toast.LENGTH_LONG).show();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
        };
        // Premium state here depends on the first stored record and also needs
        // MainActivity.licenseChecker to be non-null. If either is missing, skuId is null and the
        // purchase layout is used.
        final ArrayList<DeviceDetails> deviceDetails = purchaseStore.getUsers();
        final String skuId;
        if(deviceDetails.size()!=0&&((MainActivity)getActivity()).licenseChecker!=null){
            skuId = deviceDetails.get(0).getEighthValue();
        }
        else{
            skuId = null;
        }
        View rootView;
        // A stored SKU equal to any of the four in-app ids selects the is_prem layout. Any other
        // value, including null, selects prem_frag.
        if((skuId!=null&&skuId.equals(constants.getSkuWeekOneNumber()))||(skuId!=null&&skuId.equals(constants.getSkuFourWeeksOneNumber()))||(skuId!=null&&skuId.equals(constants.getSkuWeekTwoNumbers()))||(skuId!=null&&skuId.equals(constants.getSkuFourWeeksTwoNumbers()))){
            rootView = inflater.inflate(R.layout.is_prem, container, false);
            hurryText = (TextView)rootView.findViewById(R.id.prem_count);
            premiumStatusText = (TextView)rootView.findViewById(R.id.prem_count_2);
            Button changeNumber = (Button)rootView.findViewById(R.id.changeNumber);
            changeNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the show-progress broadcast, then creates a PremiumRouter with the
                    // activity; the new object is not kept.
                    Intent intent = new Intent(constants.getBroadcastAction());
                    intent.putExtra(constants.getShowProgressExtra(), 0);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    new PremiumRouter(getActivity());
                }
            });
        }
        else{
            // prices indexed by [membership][number]
            final String[][] prices = new String[2][2];
            rootView = inflater.inflate(R.layout.prem_frag, container, false);
            hurryText = (TextView)rootView.findViewById(R.id.prem_count);
            premiumStatusText = (TextView)rootView.findViewById(R.id.prem_count_2);
            RadioGroup membershipRadioGroup = (RadioGroup)rootView.findViewById(R.id.membership);
            RadioGroup numberRadioGroup = (RadioGroup)rootView.findViewById(R.id.with_number);
            priceText = (TextView)rootView.findViewById(R.id.price);
            // Show-progress is sent before connecting. Hide-progress is sent for each matched SKU
            // price, when setup fails and when the service disconnects.
            Intent intent = new Intent(constants.getBroadcastAction());
            intent.putExtra(constants.getShowProgressExtra(), 0);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            billingClient = BillingClient.newBuilder(getActivity())
                    .setListener( purchasesUpdatedListener).build();
            // Asynchronous: the prices and the purchase flow become available only after
            // onBillingSetupFinished reports OK.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int billingResponse) {

                    if (billingResponse == BillingClient.BillingResponse.OK) {
                        // All four ids go in one query. Results may arrive in any order, so each
                        // is routed to its cell by id, not by position.
                        List<String> skuList = new ArrayList<>();
                        skuList.add( constants.getSkuWeekOneNumber());
                        skuList.add( constants.getSkuFourWeeksOneNumber());
                        skuList.add( constants.getSkuWeekTwoNumbers());
                        skuList.add( constants.getSkuFourWeeksTwoNumbers());

                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType("inapp");
                        try {
                            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                                @Override
                                @SuppressLint("StringFormatInvalid")
                                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                    if (responseCode == BillingClient.BillingResponse.OK
                                            && skuDetailsList != null) {
                                        // Each matched SKU fills its cell and at once re-renders
                                        // priceText for the current selection, always with the
                                        // _5_only format. For example, with selection 0,0, if the
                                        // four-week one-number result comes first, prices[1][0] is
                                        // set but priceText still formats prices[0][0] as null
                                        // until that SKU arrives.
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String sku =skuDetails.getSku();
                                            String price =skuDetails.getPrice();
                                            if (constants.getSkuWeekOneNumber().equals(sku)) {
                                                prices[0][0] = price;
                                                priceText.setText(String.format(getString(R.string._5_only), prices[weekIndex][numberIndex]));
                                                Intent intent = new Intent(constants.getBroadcastAction());
                                                intent.putExtra(constants.getHideProgressExtra(), 0);
                                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                            }
                                            else if(constants.getSkuFourWeeksOneNumber().equals(sku)){
                                                prices[1][0] = price;
                                                priceText.setText(String.format(getString(R.string._5_only), prices[weekIndex][numberIndex]));
                                                Intent intent = new Intent(constants.getBroadcastAction());
                                                intent.putExtra(constants.getHideProgressExtra(), 0);
                                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                            }
                                            else if(constants.getSkuWeekTwoNumbers().equals(sku)){
                                                prices[0][1] = price;
                                                priceText.setText(String.format(getString(R.string._5_only), prices[weekIndex][numberIndex]));
                                                Intent intent = new Intent(constants.getBroadcastAction());
                                                intent.putExtra(constants.getHideProgressExtra(), 0);
                                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                            }
                                            else if(constants.getSkuFourWeeksTwoNumbers().equals(sku)){
                                                prices[1][1] = price;
                                                priceText.setText(String.format(getString(R.string._5_only), prices[weekIndex][numberIndex]));
                                                Intent intent = new Intent(constants.getBroadcastAction());
                                                intent.putExtra(constants.getHideProgressExtra(), 0);
                                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                            }
                                        }
                                    }
                                }
                            });
                        }
                        catch(IllegalStateException e){
                            // An IllegalStateException from querySkuDetailsAsync is printed; no
                            // prices load and the progress indicator is not hidden on this path.
                            e.printStackTrace();
                        }
                    }
                    else{
                        // Any non-OK setup code hides progress and shows the billing-unavailable
                        // alert. No prices are queried, so every cell stays null.
                        Intent intent = new Intent(constants.getBroadcastAction());
                        intent.putExtra(constants.getHideProgressExtra(), 0);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        try {
                            new AlertMessage(getString(R.string.ERROR), getString(R.string.billing_un), getActivity());
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                // Responds the same way as a failed setup. No reconnect is attempted here.
                @Override
                public void onBillingServiceDisconnected() {
                    Intent intent = new Intent(constants.getBroadcastAction());
                    intent.putExtra(constants.getHideProgressExtra(), 0);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    try {
                        new AlertMessage(getString(R.string.ERROR), getString(R.string.billing_un), getActivity());
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            // Only week_1 and week_4 change weekIndex, and any other id is ignored. Each change
            // re-renders from the shared prices table.
            membershipRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if(checkedId==R.id.week_1){
                        weekIndex = 0;
                        updatePriceText(prices);
                    }
                    if(checkedId==R.id.week_4){
                        weekIndex = 1;
                        updatePriceText(prices);
                    }
                }
            });

            // Only number_1 and number_2 change numberIndex. Both radio groups feed the same
            // updatePriceText call.
            numberRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.number_1){
                        numberIndex = 0;
                        updatePriceText(prices);
                    }
                    if(checkedId==R.id.number_2){
                        numberIndex=1;
                        updatePriceText(prices);
                    }
                }
            });

            Button purchaseButton = (Button)rootView.findViewById(R.id.purchase);
            // Permission is checked on every tap. Without it the request flow starts and the tap
            // ends. With it the device id is re-read and, when non-null, analytics is tagged and
            // the confirmation dialog appears.
            purchaseButton.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = 19)
                @Override
                public void onClick(View v) {
                    if(!hasPhonePermission())
                    {
                        requestPhonePermission();
                    }
                    else
                    {
                        accountHelper = new DeviceInfo(getContext());
                        accountId = accountHelper.getDeviceId();

                        if(accountId  != null) {
                            ((MainActivity) getActivity()).firebaseAnalytics.setUserId(accountHelper.getDeviceId());
                            if(weekIndex==0&&numberIndex==0){
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSku(constants.getSkuWeekOneNumber())
                                        .setType("inapp")
                                        .build();
                            }
                            else if(weekIndex==0&&numberIndex==1){
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSku(constants.getSkuWeekTwoNumbers())
                                        .setType("inapp")
                                        .build();

                            }
                            else if(weekIndex==1&&numberIndex==0){
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSku(constants.getSkuFourWeeksOneNumber())
                                        .setType("inapp")
                                        .build();
                            }
                            else if(weekIndex==1&&numberIndex==1){
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSku(constants.getSkuFourWeeksTwoNumbers())
                                        .setType("inapp")
                                        .build();
                            }

                            // Same dialog as in onPermissionGranted, so the two paths end alike
                            // once permission is held.
                            new AlertDialog.Builder(getContext()).setCancelable(false).setTitle(getResources().getString(R.string.ALERT))
                                    .setMessage(getResources().getString(R.string.long_msg2)).setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new HelpFragment3(),constants.getFragmentTag()).commit();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }
            });
        }

        // Runs for both layouts, which is why hurryText and premiumStatusText are looked up in
        // each.
        dbReference = FirebaseDatabase.getInstance().getReference().child(constants.getPremiumCountPath());
        dbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                int prem_count = dataSnapshot.getValue(int.class);
                // Premium state is read again without the licenseChecker test used above. So with
                // a null licenseChecker and a premium SKU stored, prem_frag is shown yet the
                // counter goes to premiumStatusText.
                ArrayList<DeviceDetails> deviceDetails = purchaseStore.getUsers();
                String skuId;
                if(deviceDetails.size()!=0){
                    skuId = (deviceDetails.get(0).getEighthValue());
                }
                else{
                    skuId = null;
                }
                if((skuId!=null&&skuId.equals(constants.getSkuWeekOneNumber()))||(skuId!=null&&skuId.equals(constants.getSkuFourWeeksOneNumber()))||(skuId!=null&&skuId.equals(constants.getSkuWeekTwoNumbers()))||(skuId!=null&&skuId.equals(constants.getSkuFourWeeksTwoNumbers()))){
                    premiumStatusText.setText(String.format(getString(R.string.current_premium_status_100), Integer.toString(prem_count)));
                }
                else {
                    hurryText.setText(String.format(getString(R.string.hurry_up), Integer.toString(prem_count)));
                }
                // Removing the listener on its first delivery turns the subscription into a
                // one-time read.
                dbReference.removeEventListener(this);
            }

            // Nothing is done on cancellation, so both texts keep their layout defaults.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        return rootView;
    }

    /**
     * Makes the root view focusable and focused so its key listener receives the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode,  KeyEvent event) {

                try {
                    // Only the release of BACK is consumed. Its press and every other key return
                    // false, so default handling still runs for them.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // An open drawer is closed first. Otherwise back replaces the
                            // container with HomeFragment when the store holds any user record, or
                            // SetupFragment when it is empty. Both cases consume the event.
                            if (((MainActivity) getActivity()).drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                ((MainActivity) getActivity()).drawerLayout.closeDrawer(GravityCompat.START);
                                return true;
                            } else {
                                (purchaseStore.getUsers().size() != 0
                                        ? getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment(),constants.getFragmentTag())
                                        : getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new SetupFragment(),constants.getFragmentTag())).commit();
                                return true;

                            }

                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                catch(Exception e){
                    // Any exception, such as getActivity() returning null once the fragment is
                    // detached, is printed, and the key is reported as not handled.
                    e.printStackTrace();
                }
                return false;
            }
        });

    }
}
