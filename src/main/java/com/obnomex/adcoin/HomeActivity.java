/*
 * Shows the signed-in user's profile, coin balance and transferred count, and leads to the offers
 * and redeem screens through a bottom navigation bar. onCreate binds the views, wires the click
 * handlers and starts loading a banner ad and an interstitial ad. onResume rereads the "adcoin"
 * preferences each time the screen comes back, so a balance written by the offer detail screen
 * appears on return. The offers and redeem tabs open their screens only when
 * Tools.isNetworkAvailable passes; otherwise the home tab stays selected. The store links open the
 * app's Play Store page, and a menu item opens the policy screen.
 */
package com.obnomex.adcoin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HomeActivity extends AppCompatActivity {

    private Tracker mTracker;

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    private TextView mTextMessage;
    private BottomNavigationView navigation;
    private TextView tvName, tvMobile, tvEmail, tvBalance, tvVersion, tvRateUs, tvtransferred;

    private LinearLayout llShare;

    /**
     * Public and static, so the ad outlives this instance; each onCreate replaces it with a fresh
     * ad.
     */
    public static InterstitialAd interstitialAd;

    private int balanceAmount = 0, transferredAmount = 0;

    /**
     * Returning true keeps the tapped tab highlighted, and returning false leaves the selection
     * unchanged. The home tab needs no action because this screen is already home.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    return true;
                case R.id.navigation_offers:
                    // Both the offers and redeem screens need a connection, so each one opens only
                    // when the network check passes.
                    if (Tools.isNetworkAvailable(HomeActivity.this)) {
                        Intent offersIntent = new Intent(HomeActivity.this, OffersActivity.class);
                        startActivity(offersIntent);
                        return true;
                    } else {
                        Snackbar.make(tvName, "Internet not connected! Please check.", Snackbar.LENGTH_LONG).show();
                        // Reselecting home keeps the bar in step with the screen that is actually
                        // shown, and a snackbar tells the user why the tab did nothing.
                        navigation.setSelectedItemId(R.id.navigation_home);
                        return false;
                    }
                case R.id.navigation_redeem:
                    if (Tools.isNetworkAvailable(HomeActivity.this)) {
                        Intent redeemIntent = new Intent(HomeActivity.this, RedeemActivity.class);
                        startActivity(redeemIntent);
                        return true;
                    } else {
                        Snackbar.make(tvName, "Internet not connected! Please check.", Snackbar.LENGTH_LONG).show();
                        navigation.setSelectedItemId(R.id.navigation_home);
                        return false;
                    }
            }
            // Any other item id is not handled, so that item is not selected.
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Obtain the shared Tracker instance.
        AdCoin application = (AdCoin) getApplication();
        mTracker = application.getDefaultTracker();

        // This is the same private preferences file that the login and offer detail screens use:
        // login writes the profile fields, and the detail screen writes the balance.
        sharedPreferences = getSharedPreferences("adcoin", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        mTextMessage = findViewById(R.id.message);
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        tvName = findViewById(R.id.tv_user_name);
        tvMobile = findViewById(R.id.tv_user_number);
        tvEmail = findViewById(R.id.tv_user_email);
        tvBalance = findViewById(R.id.tv_balance);
        tvtransferred = findViewById(R.id.tv_transferred);

        tvVersion = findViewById(R.id.tv_version);
        // Tapping the version text opens the Play Store listing. If no app can handle the view
        // intent, startActivity throws and a toast is shown instead.
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obnomex.adcoin")));

                } catch (Exception e) {
                    Toast.makeText(HomeActivity.this, "Unable to find Google Play.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvRateUs = findViewById(R.id.tv_rate_us);
        // Uses the same store link as the version text, so both rating and version lead to the
        // app's listing.
        tvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obnomex.adcoin")));

                } catch (Exception e) {
                    Toast.makeText(HomeActivity.this, "Unable to find Google Play.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        llShare = findViewById(R.id.ll4);
        // Offers a plain-text invite containing the store link through the system chooser, so the
        // user picks which app sends it.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Download AdCoin app and earn in your free time\n\nhttps://play.google.com/store/apps/details?id=com.obnomex.adcoin";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        // A single request object is used for both the banner and the interstitial.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Reselects home because the tap on Offers or Redeem left that tab highlighted before the
        // other screen opened.
        navigation.setSelectedItemId(R.id.navigation_home);

        // Shows empty strings and zero when the keys are missing, as happens after the login
        // screen clears the file.
        tvName.setText(sharedPreferences.getString("user_name", ""));
        tvMobile.setText(sharedPreferences.getString("mobile", ""));
        tvEmail.setText(sharedPreferences.getString("email", ""));

        // Counts are prefixed with "x ", so a stored balance of 7 shows as "x 7".
        tvBalance.setText("x " + sharedPreferences.getInt("balance", 0));
        tvtransferred.setText("x " + sharedPreferences.getInt("transferred", 0));
    }

    @Override
    public void onBackPressed() {
        finish();

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only the policy item is handled here; every other item goes to the default handling.
            case R.id.action_policy:
                startActivity(new Intent(HomeActivity.this, PolicyActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
