package com.obnomex.adcoin;

/**
 * One offer of the grid, as res/raw/products.json names its fields.
 */
public class OfferModel {

    /** The offer's picture, also handed to the detail screen. */
    String url;

    /** The price as shown under the picture. */
    String price;
}
