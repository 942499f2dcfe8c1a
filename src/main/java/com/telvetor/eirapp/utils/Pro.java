/*
 * Tracks whether the signed-in user has premium access, storing the result as the "pro" boolean in
 * default shared preferences. checkPro reads whitelist/<uid> from the Realtime Database: an
 * existing entry sets pro, while a missing entry or a cancelled read resets to non-premium and
 * connects the Play Billing client. Once connected, querySubscriptions lists subscriptions and
 * handlePurchase acknowledges a purchased "eirapp_premium" one and sets pro. isPro requires both
 * that flag and a signed-in user, and setPreguntaFavorita writes favourites under
 * users/<uid>/favs.
 */
package com.telvetor.eirapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class Pro implements BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Captured once in the constructor; a later sign-in is not seen by isPro or
     * setPreguntaFavorita.
     */
    private FirebaseUser user;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    /**
     * Created only in initBillingConfig, which checkPro reaches first, so handlePurchase runs only
     * after it is set.
     */
    private BillingClient billingClient;
    /**
     * Subscription product id matched against each purchase's SKU list.
     */
    public static final String SKU = "eirapp_premium";
    private SharedPreferences preferences;
    private FirebaseDatabase database;
    private Context context;

    public Pro(Context context) {
        user = FirebaseAuth.getInstance().getCurrentUser();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        database = FirebaseDatabase.getInstance();
        this.context = context;

    }

    /** Que pasa cuando el usuario realiza/completa una compra */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }


    /** Que pasa cuando se conecta/desconecta la app al servicio de google play */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    private void handlePurchase(Purchase purchase) {
        // Only a completed purchase grants premium; pending and any other state reset it.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                }
            };

            // Acknowledges only when not already done; an acknowledged purchase goes straight to
            // setting the flag.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,acknowledgePurchaseResponseListener);

            } // Ya está reconocida

            SharedPreferences.Editor editor = preferences.edit();
            // Set right away, without waiting for the acknowledgement response.
            editor.putBoolean("pro", true);
            editor.apply();
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            setNotPremium();
        } else {
            setNotPremium();
        }
    }

    /*
     * Indica si el usuario es Premium.
     */
    public boolean isPro() {
        // Both a signed-in user and the stored flag are required; signing out alone is enough to
        // report non-premium.
        return user != null && preferences.getBoolean("pro", false);
    }

    /*
     * Setear como pregunta favorita en Firebase.
     */
    public void setPreguntaFavorita(int id, boolean favorita) {

        // Requires a user captured at construction; e.g. id 42 marked true stores true at
        // users/<uid>/favs/42, and false deletes that node, so only favourites exist as keys.
        if (favorita) {
            database.getReference().child("users").child(user.getUid()).child("favs").child(Integer.toString(id)).setValue(favorita);
        } else {
            database.getReference().child("users").child(user.getUid()).child("favs").child(Integer.toString(id)).removeValue();
        }

    }

    /**
     * Comprueba el UID del usuario autenticado en whitelist; si la lectura falla,
     * consulta la suscripción en Google Play.
     */
    public void checkPro() {

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // addValueEventListener keeps firing on each change to the whitelist entry, so the
            // check reruns and may connect billing again.
            database.getReference().child("whitelist").child(mAuth.getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
                /** Lectura de whitelist correcta: si el usuario figura en ella pasa a Premium; si no, se comprueba la suscripción */
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Any stored value under the uid counts as whitelisted.
                    if (snapshot.exists()) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("pro", true);
                        editor.apply();
                    } else {
                        // Resets to non-premium first, so access stays off until a subscription is
                        // confirmed.
                        setNotPremium();
                        initBillingConfig();
                    }
                }
                /** Lectura de whitelist denegada: se comprueba la suscripción */
                @Override
                public void onCancelled(DatabaseError error) {
                    setNotPremium();
                    initBillingConfig();
                }
            });
        }
    }

    private void initBillingConfig() {
        // The billing builder requires pending purchases to be enabled.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Subscriptions are queried only after a successful connection; any other response
                // leaves the user non-premium.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySubscriptions();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }


    private void setNotPremium() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pro", false);
        // Resetting premium also resets the default simulacro size preference to "40 ".
        editor.putString("defaultSimulacroSize", "40 ");
        editor.apply();
    }

    private void querySubscriptions() {

        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // No subscriptions at all means non-premium.
                if (purchases.size() == 0) {
                    setNotPremium();
                }else{
                    for (Purchase purchase:purchases) {
                        // A matching purchase goes to handlePurchase and any other resets to
                        // non-premium, so when the list mixes both, the last purchase processed
                        // decides the stored flag.
                        if (purchase.getSkus().contains(SKU)) {
                            handlePurchase(purchase);
                        } else {
                            setNotPremium();
                        }
                    }
                }
            }
        });
    }
}
