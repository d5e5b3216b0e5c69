/*
 * Robolectric tests for the offers grid. They check the grid's shape and contents, the detail
 * screen that a tapped cell opens along with the offline guard, and the bottom bar's moves. Each
 * cell carries its OfferModel as a view tag under tag_product_entry, and the tests read the bound
 * offer through that tag.
 */
package com.obnomex.adcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest {

    private OffersActivity launch() {
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        // Runs the work posted to the main looper so the grid has laid out its cells before the
        // tests look for view holders.
        ShadowLooper.idleMainLooper();
        return offers;
    }

    @Test
    public void theGridHoldsEachOfferThreeTimesInTwoColumns() throws InterruptedException {
        RecyclerView grid = launch().findViewById(R.id.offers_list);
        ImageView picture = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.offer_image);
        // The image loader reads the offer's picture from the assets on its own threads.
        for (int wait = 0; wait < 100 && picture.getDrawable() == null; wait++) {
            // The loop waits at most 100 × 50 ms = 5 s for the picture; each pass idles the looper
            // again so the loader's result can be delivered.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(picture.getDrawable());
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();

        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // 12 cells come from 4 offers that each appear three times.
        assertEquals(12, adapter.getItemCount());
        Map<String, Integer> cells = new HashMap<>();
        for (int position = 0; position < 12; position++) {
            // Only the visible positions have holders, so each position is bound into a newly
            // created holder of view type 0.
            RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(cell, position);
            OfferModel offer = (OfferModel) cell.itemView.getTag(R.id.tag_product_entry);
            assertTrue(offer.url.startsWith("assets://"));
            // Counts cells per picture url; the result must be 4 urls with 3 cells each.
            cells.merge(offer.url, 1, Integer::sum);
        }
        assertEquals(4, cells.size());
        for (int count : cells.values()) {
            assertEquals(3, count);
        }
    }

    @Test
    public void tappingACellOpensItsOfferOnlyWhenOnline() {
        OffersActivity offers = launch();
        RecyclerView grid = offers.findViewById(R.id.offers_list);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        OfferModel offer = (OfferModel) cell.itemView.getTag(R.id.tag_product_entry);

        cell.itemView.performClick();
        Intent detail = shadowOf(offers).getNextStartedActivity();
        assertEquals(OffersDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the tapped offer's picture url as the "url" extra.
        assertEquals(offer.url, detail.getStringExtra("url"));

        // The same cell is tapped again, now offline; no new activity may start.
        AppTestSupport.goOffline();
        cell.itemView.performClick();
        assertEquals("Internet not connected! Please check.", AppTestSupport.snackbar(offers));
        assertNull(shadowOf(offers).getNextStartedActivity());
    }

    @Test
    public void theBarGoesHomeOrToRedeem() {
        OffersActivity offers = launch();
        ((BottomNavigationView) offers.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        // Home is reached by finishing this screen, not by starting a new one.
        assertTrue(offers.isFinishing());

        offers = launch();
        ((BottomNavigationView) offers.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_redeem);
        assertEquals(RedeemActivity.class.getName(),
                shadowOf(offers).getNextStartedActivity().getComponent().getClassName());
        // Moving to Redeem also finishes Offers, so the screens do not stack up.
        assertTrue(offers.isFinishing());
    }
}
