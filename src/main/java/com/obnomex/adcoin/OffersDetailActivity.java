/*
 * Shows an offer image for five seconds and then adds one coin to the "adcoin" balance, with the
 * number of payouts capped per twelve-hour window. onResume starts the countdown only on the first
 * resume after onCreate, guarded by fromOnCreate, and only when the window check allows it. The
 * timer's onFinish updates the balance and daily counters and sets canClose, which onBackPressed
 * requires before the user can leave. onDestroy cancels a running timer so that no payout follows
 * a destroyed screen.
 */
package com.obnomex.adcoin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OffersDetailActivity extends AppCompatActivity {

    private Tracker mTracker;

    private TextView tvBalance, tvCounting;
    private ImageView imageView;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private int balanceAmount = 0;

    /**
     * The digit shown after a dot while counting; it grows by 2 each tick and returns to 0 after
     * the payout.
     */
    int counter = 0;

    /**
     * canClose gates the back key. fromOnCreate stops any later resume of the same instance from
     * starting another countdown.
     */
    private boolean canClose = false, fromOnCreate = false;

    public static InterstitialAd interstitialAd;

    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_detail);

        // Obtain the shared Tracker instance.
        AdCoin application = (AdCoin) getApplication();
        mTracker = application.getDefaultTracker();

        sharedPreferences = getSharedPreferences("adcoin", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        fromOnCreate = true;

        tvBalance = findViewById(R.id.tv_coin_count);
        tvCounting = findViewById(R.id.tv_coin_counting);

        imageView = findViewById(R.id.offer_image);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), imageView);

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

        mTracker.setScreenName("Offers Detail Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        balanceAmount = sharedPreferences.getInt("balance", 0);
        tvBalance.setText("" + balanceAmount);

        // Earning is allowed when more than 43200 seconds have passed since today_date and
        // today_count is at most 50. today_date is 0 until the limit is first reached, so the
        // first visit always passes the time check.
        if (fromOnCreate) {
            fromOnCreate = false;
            // Coins can be earned again 12 hours after the daily limit was last reached
            if ((sharedPreferences.getLong("today_date", 0) / 1000) + 43200 < (System.currentTimeMillis() / 1000)
                    && sharedPreferences.getInt("today_count", 0) <= 50) {
                // Runs five seconds in total, ticking about once a second.
                countDownTimer = new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        counter = counter + 2;
                        tvCounting.setText("." + counter);
                    }

                    public void onFinish() {
                        // The balance is reread here instead of reusing the value from onResume,
                        // so any change written while counting is kept.
                        balanceAmount = sharedPreferences.getInt("balance", 0);
                        balanceAmount = balanceAmount + 1;
                        editor.putInt("balance", balanceAmount);

                        editor.putInt("today_count", sharedPreferences.getInt("today_count", 0) + 1);
                        // This reads the stored count, not the pending +1, because the editor's
                        // puts are not visible until apply. So a stored 50 is written as 51 and
                        // then replaced by 0 with today_date stamped, which closes earning for 12
                        // hours. Each window therefore allows 51 payouts, for counts 0 through 50.
                        if (sharedPreferences.getInt("today_count", 0) == 50) {
                            editor.putInt("today_count", 0);
                            editor.putLong("today_date", System.currentTimeMillis());
                        }
                        editor.apply();

                        counter = 0;
                        tvCounting.setText("." + counter);
                        tvBalance.setText("" + balanceAmount);
                        canClose = true;
                    }
                }.start();
            } else {
                // Over the limit, the user may leave at once and receives no payout.
                canClose = true;
                Snackbar.make(tvBalance, "Limit reached, try again tomorrow", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed mid-countdown, as on rotation, pays nothing; its new one counts again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Until canClose is set, the back key only shows a reminder and the screen stays open.
        if (canClose) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            finish();
            super.onBackPressed();
        } else {
            Snackbar.make(tvBalance, "Close after getting coins", Snackbar.LENGTH_LONG).show();
        }
    }
}
