/* Stand-in for the TalkingData analytics SDK (an outside service): init only logs. */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
    public static int sPlatformType;

    public static void init(Context context, String appId, String channel) {
        // Only logs, whereas the real init sets up the analytics SDK.
        Log.i("TalkingDataGA", "init " + appId + " channel=" + channel + " platform=" + sPlatformType);
    }
}
