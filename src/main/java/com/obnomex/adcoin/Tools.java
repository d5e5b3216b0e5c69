/*
 * Returns true only when the context is non-null, a ConnectivityManager exists and it reports an
 * active network; every other case gives false.
 */
package com.obnomex.adcoin;

import android.content.Context;
import android.net.ConnectivityManager;

public class Tools {

    public static boolean isNetworkAvailable(Context context) {
        boolean res = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((cm != null) && (cm.getActiveNetworkInfo() != null)) {
                res = true;
            }
        }
        return res;
    }
}
