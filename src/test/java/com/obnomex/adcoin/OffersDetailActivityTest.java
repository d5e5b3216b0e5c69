/*
 * Robolectric tests for the offer detail screen's coin countdown. A launched screen pays one coin
 * after the countdown and blocks Back with a Snackbar until then. The daily count and the lock
 * time live in the same preferences as the balance. The tests drive the countdown by advancing the
 * main looper's clock.
 */
package com.obnomex.adcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OffersDetailActivityTest {

    private ActivityController<OffersDetailActivity> start() {
        // These are the extras that the offers grid sends, plus the "from" marker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OffersDetailActivity.class)
                .putExtra("url", "assets://offer_red.png").putExtra("from", "offers_activity");
        return Robolectric.buildActivity(OffersDetailActivity.class, intent).setup();
    }

    private OffersDetailActivity launch() {
        return start().get();
    }

    private void countDown() {
        // Advancing the looper by 6 s of its own clock is enough for the countdown to finish.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    }

    @Test
    public void paysOneCoinAfterTheCountdown() {
        AppTestSupport.prefs().edit().putInt("balance", 10).putInt("today_count", 3).commit();
        OffersDetailActivity detail = launch();

        // Back before the coin is paid is refused: the screen stays open and the balance stays at
        // 10.
        detail.onBackPressed();
        assertEquals("Close after getting coins", AppTestSupport.snackbar(detail));
        assertFalse(detail.isFinishing());
        assertEquals(10, AppTestSupport.prefs().getInt("balance", 0));

        countDown();

        // One coin is paid: balance 10 → 11 and today_count 3 → 4, and the on-screen count
        // follows.
        assertEquals(11, AppTestSupport.prefs().getInt("balance", 0));
        assertEquals(4, AppTestSupport.prefs().getInt("today_count", 0));
        assertEquals("11", ((TextView) detail.findViewById(R.id.tv_coin_count)).getText().toString());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theDaysLastCoinStartsTheLockout() {
        // A today_count of 50 makes this coin the day's last: the balance still goes 10 → 11, but
        // the count resets to 0 and today_date records the moment.
        AppTestSupport.prefs().edit().putInt("balance", 10).putInt("today_count", 50).commit();
        launch();
        countDown();

        assertEquals(11, AppTestSupport.prefs().getInt("balance", 0));
        assertEquals(0, AppTestSupport.prefs().getInt("today_count", -1));
        long lockedAt = AppTestSupport.prefs().getLong("today_date", 0);
        // today_date holds epoch milliseconds, so a lock taken now is within a minute of the
        // clock.
        assertTrue(Math.abs(System.currentTimeMillis() - lockedAt) < Duration.ofMinutes(1).toMillis());

        // A second launch on the same day sees the lock: it shows the limit Snackbar, pays nothing
        // after the countdown and lets Back finish at once.
        OffersDetailActivity locked = launch();
        assertEquals("Limit reached, try again tomorrow", AppTestSupport.snackbar(locked));
        countDown();
        assertEquals(11, AppTestSupport.prefs().getInt("balance", 0));
        locked.onBackPressed();
        assertTrue(locked.isFinishing());
    }

    @Test
    public void turningTheScreenDuringTheCountdownPaysOneCoin() {
        AppTestSupport.prefs().edit().putInt("balance", 10).commit();
        ActivityController<OffersDetailActivity> detail = start();
        // The screen is recreated 2 s into the countdown, as a rotation would do.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        detail.recreate();
        countDown();

        // Both instances together pay exactly one coin (10 → 11, count 1), not one each.
        assertEquals(11, AppTestSupport.prefs().getInt("balance", 0));
        assertEquals(1, AppTestSupport.prefs().getInt("today_count", 0));
    }
}
