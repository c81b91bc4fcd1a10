/* Stand-in for the banner ad code (an ad service, not rebuilt): it only logs. */
package ru.lenovo;

import android.app.Activity;
import android.util.Log;

public class banner_2 {
    public static void lenovo(Activity activity) {
        Log.i("banner_2", "banner for " + activity.getClass().getSimpleName());
    }
}
