/*
 * Sells a premium subscription. A button tap first requires a signed-in account, then connects to
 * the billing service, looks up the single subscription product and opens the purchase screen for
 * it. Each step that fails shows one toast with the billing response code and stops there.
 * Purchase results come back through onPurchasesUpdated, which hands a completed purchase to
 * Pro.checkPro(). The billing client is built in onCreate, shared by all these steps and closed in
 * onDestroy.
 */
package com.telvetor.eirapp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.auth.FirebaseAuth;
import com.telvetor.eirapp.activities.Activity_Login;
import com.telvetor.eirapp.adapters.Adapter_PremiumAdapter;
import com.telvetor.eirapp.utils.Pro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shows the premium benefits and sells the subscription Pro.SKU through Google Play Billing.
 * A completed purchase is checked and stored by Pro.checkPro().
 */
public class Activity_Premium extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Built once in onCreate, reconnected on every button tap and ended in onDestroy, so it exists
     * before any click can use it.
     */
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_premium);

        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(R.string.premium);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        ViewPager viewPager = findViewById(R.id.viewpager);
        // Five pages, given as the numbers 1 to 5; what each page shows and what the true flag
        // means are up to Adapter_PremiumAdapter.
        viewPager.setAdapter(new Adapter_PremiumAdapter(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)), true));

        // This activity is the purchase listener, so results from launchBillingFlow arrive in
        // onPurchasesUpdated; the billing library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        findViewById(R.id.button_suscribirse).setOnClickListener(v -> suscribirse());
    }

    private void suscribirse() {
        // Premium belongs to the signed-in account, so a purchase needs one.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Toast.makeText(this, R.string.premium_sesion, Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, Activity_Login.class));
            return;
        }
        // A connection is started on every tap, and the product query and the purchase screen run
        // only inside its setup callback, so nothing is queried before the service answers.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    noDisponible(billingResult);
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(Pro.SKU))
                        .setType(BillingClient.SkuType.SUBS)
                        .build();
                billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                            || skuDetailsList == null || skuDetailsList.isEmpty()) {
                        noDisponible(result);
                        return;
                    }
                    // Only the one subscription SKU was requested, so the first entry is the
                    // product to buy.
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    BillingResult flow = billingClient.launchBillingFlow(Activity_Premium.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                    // An OK here only means the purchase screen opened; the outcome arrives later
                    // in onPurchasesUpdated.
                    if (flow.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        noDisponible(flow);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * The toast goes through runOnUiThread so that any billing callback can call this method; the
     * numeric response code fills the placeholder of the premium_no_disponible string.
     */
    private void noDisponible(BillingResult result) {
        runOnUiThread(() -> Toast.makeText(this,
                getString(R.string.premium_no_disponible, result.getResponseCode()), Toast.LENGTH_LONG).show());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A canceled or failed flow, or a null list, changes nothing here; a purchase counts only
        // in PURCHASED state, so a pending one does not trigger checkPro.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // The purchase object itself is not passed on; checkPro runs with the
                    // application context, and returning here means it runs at most once per
                    // update, even when several purchases are completed.
                    new Pro(getApplicationContext()).checkPro();
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        super.onDestroy();
    }
}
