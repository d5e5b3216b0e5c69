/*
 * Robolectric tests for the redeem screen. A transfer moves the whole balance into the transferred
 * total and sends an analytics event. A blank account, a balance below 1500 or no network each
 * stop the transfer and leave both totals as they were. The bottom bar either finishes back to
 * Home or swaps to Offers.
 */
package com.obnomex.adcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest {

    private RedeemActivity launchWith(int balance) {
        // A transferred total of 200 is seeded so a transfer's sum can be told apart from the
        // balance alone.
        AppTestSupport.prefs().edit().putInt("balance", balance).putInt("transferred", 200).commit();
        return Robolectric.buildActivity(RedeemActivity.class).setup().get();
    }

    private void transfer(RedeemActivity redeem, String account) {
        ((EditText) redeem.findViewById(R.id.edt_account)).setText(account);
        redeem.findViewById(R.id.btn_transfer).performClick();
    }

    private void assertNothingMoved(int balance) {
        assertEquals(balance, AppTestSupport.prefs().getInt("balance", 0));
        assertEquals(200, AppTestSupport.prefs().getInt("transferred", 0));
    }

    @Test
    public void transferMovesTheWholeBalance() {
        RedeemActivity redeem = launchWith(1500);
        assertEquals("1500", ((TextView) redeem.findViewById(R.id.tv_coin_count)).getText().toString());

        transfer(redeem, "asha@upi");

        assertEquals(0, AppTestSupport.prefs().getInt("balance", -1));
        // 1500 coins move: the balance goes 1500 → 0 and transferred goes 200 → 1700.
        assertEquals(1700, AppTestSupport.prefs().getInt("transferred", 0));
        assertEquals("0", ((TextView) redeem.findViewById(R.id.tv_coin_count)).getText().toString());
        // The account field is cleared after a successful transfer.
        assertEquals("", ((EditText) redeem.findViewById(R.id.edt_account)).getText().toString());
        assertEquals("Your transfer will be processed shortly", AppTestSupport.snackbar(redeem));
        // The Tracker stub logs each hit under the tag "Tracker"; the event must carry "Transfer"
        // and the account name.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(hit -> hit.msg.contains("Transfer") && hit.msg.contains("asha@upi")));
    }

    @Test
    public void aTransferThatFailsItsChecksMovesNothing() {
        RedeemActivity redeem = launchWith(2000);
        // A whitespace-only account counts as blank and sets the field's error.
        transfer(redeem, "  ");
        assertNotNull(((EditText) redeem.findViewById(R.id.edt_account)).getError());
        assertNothingMoved(2000);

        // 1499 is one coin short of the 1500 minimum.
        redeem = launchWith(1499);
        transfer(redeem, "asha@upi");
        assertEquals("Minimum 1500 needed to start transfer", AppTestSupport.snackbar(redeem));
        assertNothingMoved(1499);

        redeem = launchWith(2000);
        // Offline is set after launch, so the network check happens at the transfer press.
        AppTestSupport.goOffline();
        transfer(redeem, "asha@upi");
        assertEquals("Internet not connected! Please check.", AppTestSupport.snackbar(redeem));
        assertNothingMoved(2000);
    }

    @Test
    public void theBarGoesHomeOrToOffers() {
        RedeemActivity redeem = launchWith(0);
        ((BottomNavigationView) redeem.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        assertTrue(redeem.isFinishing());

        redeem = launchWith(0);
        ((BottomNavigationView) redeem.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_offers);
        assertEquals(OffersActivity.class.getName(),
                shadowOf(redeem).getNextStartedActivity().getComponent().getClassName());
        // Moving to Offers also finishes Redeem.
        assertTrue(redeem.isFinishing());
    }
}
