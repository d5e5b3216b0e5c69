/*
 * Robolectric tests for the home screen. Each test builds a fresh HomeActivity and checks one
 * outcome: the profile and coin totals from the "adcoin" preferences, the bottom bar's navigation
 * and its offline guard, the version row opening the store page, the share row, and the policy
 * menu item. Robolectric resets shared preferences and shadows between tests, so a test sees only
 * the values it seeds itself.
 */
package com.obnomex.adcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The store page of this package; the version row's VIEW intent and the end of the share text
     * must both match it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.obnomex.adcoin";

    private HomeActivity launch() {
        // setup() runs create, start and resume, so the layout is bound and the stored values are
        // already read.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredProfileAndTotals() {
        // The preference keys and types the home screen reads; the balance and transferred totals
        // are ints, and the others are strings.
        AppTestSupport.prefs().edit().putString("user_name", "Asha").putString("mobile", "9876543210")
                .putString("email", "asha@example.com").putInt("balance", 42).putInt("transferred", 1500)
                .commit();

        HomeActivity home = launch();

        assertEquals("Asha", text(home, R.id.tv_user_name));
        assertEquals("9876543210", text(home, R.id.tv_user_number));
        assertEquals("asha@example.com", text(home, R.id.tv_user_email));
        // Totals show with an "x " prefix: a stored balance of 42 reads "x 42".
        assertEquals("x 42", text(home, R.id.tv_balance));
        assertEquals("x 1500", text(home, R.id.tv_transferred));
    }

    @Test
    public void theBarOpensOffersAndRedeemOnlyWhenOnline() {
        HomeActivity home = launch();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);

        navigation.setSelectedItemId(R.id.navigation_offers);
        assertEquals(OffersActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        navigation.setSelectedItemId(R.id.navigation_redeem);
        assertEquals(RedeemActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second activity goes offline only after it is launched, so the check happens when the
        // item is selected, not at startup.
        HomeActivity offline = launch();
        navigation = offline.findViewById(R.id.navigation);
        AppTestSupport.goOffline();
        navigation.setSelectedItemId(R.id.navigation_offers);

        assertEquals("Internet not connected! Please check.", AppTestSupport.snackbar(offline));
        assertNull(shadowOf(offline).getNextStartedActivity());
        // A refused selection leaves the bar on Home rather than on Offers.
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
    }

    @Test
    public void versionOpensTheStorePageOrToastsWithoutOne() {
        HomeActivity home = launch();

        home.findViewById(R.id.tv_version).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(STORE_PAGE), store.getData());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent, so the same click now takes the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.tv_version).performClick();
        assertEquals("Unable to find Google Play.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShareRowStartsTheChooserWithTheShareText() {
        HomeActivity home = launch();

        home.findViewById(R.id.ll4).performClick();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
    }

    @Test
    public void theMenuOpensThePrivacyPolicy() {
        HomeActivity home = launch();

        // clickMenuItem is true only when the activity handled the item.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_policy));

        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        // Starts the policy screen from the intent that Home sent, to check that it shows the
        // privacy_policy string.
        PolicyActivity screen = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get();
        assertEquals(screen.getString(R.string.privacy_policy),
                ((TextView) screen.findViewById(R.id.tv_policy)).getText().toString());
    }
}
