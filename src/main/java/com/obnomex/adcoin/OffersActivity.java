/*
 * Lists offers read from a bundled JSON resource in a two-column grid and opens the detail screen
 * for the offer the user taps. The list is reshuffled each time the screen resumes or its tab is
 * tapped again. readProductsList parses the raw resource through JsonReader, and shuffleProducts
 * reorders a fresh copy and hands it to ProductAdapter, which repeats the list three times. Each
 * ProductViewHolder stores its OfferModel as a view tag, and its click listener reads that tag
 * back. The home tab and the back key show the interstitial if it has loaded, then finish and
 * return to the screen beneath.
 */
package com.obnomex.adcoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OffersActivity extends AppCompatActivity {

    private Tracker mTracker;

    private ProductAdapter adapter;
    private BottomNavigationView navigation;

    /**
     * Static, so the ad outlives this instance; each onCreate replaces it.
     */
    public static InterstitialAd interstitialAd;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                // Finishing, rather than starting a new home screen, returns to the home screen
                // already below this one in the stack.
                case R.id.navigation_home:
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    finish();
                    return true;
                case R.id.navigation_offers:
                    shuffleProducts();
                    return true;
                // This screen finishes after opening Redeem, so pressing back from Redeem does not
                // return here.
                case R.id.navigation_redeem:
                    Intent redeemIntent = new Intent(OffersActivity.this, RedeemActivity.class);
                    startActivity(redeemIntent);
                    finish();
                    return true;
            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        // Obtain the shared Tracker instance.
        AdCoin application = (AdCoin) getApplication();
        mTracker = application.getDefaultTracker();

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // This first list stays unshuffled only until onResume, which runs after onCreate and
        // shuffles it.
        ArrayList<OfferModel> productList = readProductsList();

        RecyclerView recyclerView = findViewById(R.id.offers_list);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        adapter = new ProductAdapter(productList);
        recyclerView.setAdapter(adapter);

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

        mTracker.setScreenName("Offers Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        navigation.setSelectedItemId(R.id.navigation_offers);
        shuffleProducts();
    }

    private void shuffleProducts() {
        // Shuffle products
        ArrayList<OfferModel> shuffledList = readProductsList();
        Collections.shuffle(shuffledList);
        adapter.setProducts(shuffledList);
    }

    /**
     * Opens a new stream on each call, and JsonReader closes it after reading. An IOException is
     * logged and yields an empty list, which the adapter shows as no cells.
     */
    private ArrayList<OfferModel> readProductsList() {
        InputStream in_s = getResources().openRawResource(R.raw.products);
        Type type = new TypeToken<ArrayList<OfferModel>>() {
        }.getType();
        ArrayList<OfferModel> productsList;
        try {
            productsList = JsonReader.readJsonStream(in_s, type);
        } catch (IOException e) {
            Log.e("OffersActivity", "Error reading JSON product list", e);
            productsList = new ArrayList<>();
        }
        return productsList;
    }

    /**
     * A non-static inner class, so the listener can reach the activity for the network check and
     * to start activities.
     */
    private final class ProductViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView priceView;

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor attaches it.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in bind tells which offer this recycled row currently shows.
                OfferModel product = (OfferModel) v.getTag(R.id.tag_product_entry);

                if (Tools.isNetworkAvailable(OffersActivity.this)) {
                    Intent intent = new Intent(OffersActivity.this, OffersDetailActivity.class);
                    // The image url is also passed as the detail screen's url, and the detail
                    // screen loads that same image.
                    intent.putExtra("url", product.url);
                    intent.putExtra("from", "offers_activity");
                    startActivity(intent);
                } else {
                    Snackbar.make(imageView, "Internet not connected! Please check.", Snackbar.LENGTH_LONG).show();
                }
            }
        };

        ProductViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_offer, parent, false));
            imageView = itemView.findViewById(R.id.offer_image);

            priceView = itemView.findViewById(R.id.price);
            itemView.setOnClickListener(clickListener);
        }

        void bind(OfferModel product) {
            // The tag is set on every bind because holders are reused for other positions.
            itemView.setTag(R.id.tag_product_entry, product);

            ImageLoader.getInstance().displayImage(product.url, imageView);

            priceView.setText(product.price);
        }
    }

    private final class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        private List<OfferModel> products;

        ProductAdapter(List<OfferModel> products) {
            this.products = products;
        }

        void setProducts(List<OfferModel> products) {
            this.products = products;
            notifyDataSetChanged();
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {
            // Wraps the position back into the list: with 4 products, position 9 shows product 1.
            // An empty list gives a count of zero, so this line never runs with a size of 0.
            holder.bind(products.get(position % products.size()));
        }

        @Override
        public int getItemCount() {
            // Shows three copies of the list, so 4 products make 12 cells.
            return products.size() * 3;
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if it has finished loading; otherwise the screen closes
        // without an ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        finish();

        super.onBackPressed();
    }
}
