/*
 * Shows the coin balance kept in the private "adcoin" preferences and lets the user move the whole
 * balance out to an entered account. A transfer needs a network connection, a non-blank account
 * and at least 1500 coins. It zeroes the balance, adds it to the "transferred" total and sends an
 * analytics event. onCreate builds the views, the listeners and both ads before the navigation
 * listener or onBackPressed can use the interstitial. onResume highlights the redeem tab and
 * refreshes the shown balance.
 */
package com.obnomex.adcoin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RedeemActivity extends AppCompatActivity {

    private BottomNavigationView navigation;

    private TextView tvBalance;
    private EditText edtAccount;
    private RadioGroup rbGroup;
    private Button btnTransfer;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private Tracker mTracker;
    /**
     * Static and replaced on every onCreate, so it holds the ad built by the latest instance. The
     * navigation listener and onBackPressed both read it.
     */
    public static InterstitialAd interstitialAd;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Unknown ids fall through and return false, so that item is not shown as selected.
            // Redeem is the current screen, so it is accepted with no action.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    RedeemActivity.this.finish();
                    return true;
                case R.id.navigation_offers:
                    Intent i = new Intent(RedeemActivity.this, OffersActivity.class);
                    RedeemActivity.this.startActivity(i);
                    RedeemActivity.this.finish();
                    return true;
                case R.id.navigation_redeem:
                    return true;
            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        // The cast requires the application class to be AdCoin.
        mTracker = ((AdCoin) getApplication()).getDefaultTracker();


        sharedPreferences = getSharedPreferences("adcoin", MODE_PRIVATE);

        // One editor is reused for every transfer, and its changes are committed with apply.
        editor = sharedPreferences.edit();

        tvBalance = findViewById(R.id.tv_coin_count);

        edtAccount = findViewById(R.id.edt_account);

        rbGroup = findViewById(R.id.rb_group);
        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        btnTransfer = findViewById(R.id.btn_transfer);
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isNetworkAvailable(RedeemActivity.this)) {
                    // An entry of only spaces trims to empty, so it gets the field error instead
                    // of a transfer.
                    if (!edtAccount.getText().toString().trim().equalsIgnoreCase("")) {
                        processTransfer();
                    } else {
                        edtAccount.setError("Fill account detail");
                    }
                } else {
                    Snackbar.make(btnTransfer, "Internet not connected! Please check.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        AdView mAdView = findViewById(R.id.adView);
        // The same request object is used for the banner and for the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);

    }

    // Moves the whole balance into the transferred total and reports the transfer
    private void processTransfer() {
        // A missing balance reads as 0 and is rejected. For example, 1499 shows this message and
        // 1500 goes on to the transfer.
        if (sharedPreferences.getInt("balance", 0) <= 1499) {
            Snackbar.make(btnTransfer, "Minimum 1500 needed to start transfer", Snackbar.LENGTH_LONG).show();
        } else {

            int coin_to_transfer = sharedPreferences.getInt("balance", 0);

            if (coin_to_transfer >= 1500) {

                // The event action is "mobile_" followed by the stored mobile number, or by
                // nothing if none is stored. The label is the trimmed account text.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Transfer")
                        .setAction("mobile_" + sharedPreferences.getString("mobile", ""))
                        .setLabel(edtAccount.getText().toString().trim())
                        .build());

                editor.putInt("balance", 0);
                // The total is read before apply commits. For example, a balance of 2000 and a
                // transferred total of 1500 end as a balance of 0 and a total of 3500.
                editor.putInt("transferred", sharedPreferences.getInt("transferred", 0) + coin_to_transfer);
                editor.apply();

                // apply updates the in-memory preferences at once, so this read already returns 0.
                tvBalance.setText(sharedPreferences.getInt("balance", 0) + "");

                edtAccount.setText("");

                Snackbar.make(btnTransfer, "Your transfer will be processed shortly", Snackbar.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Redeem Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Selecting redeem again reaches the listener's redeem case, which only returns true, so
        // nothing navigates.
        navigation.setSelectedItemId(R.id.navigation_redeem);

        // The balance is re-read on every resume, so values stored while this screen was hidden
        // are shown.
        tvBalance.setText(sharedPreferences.getInt("balance", 0) + "");
    }

    @Override
    public void onBackPressed() {
        // If no interstitial has loaded yet, the screen closes without one.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        RedeemActivity.this.finish();
        super.onBackPressed();
    }
}
