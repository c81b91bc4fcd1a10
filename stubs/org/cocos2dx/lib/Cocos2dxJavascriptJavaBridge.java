/*
 * Stand-in for the Cocos2d-x script bridge (there is no script engine here): the script it is
 * given is written to the log under the tag "evalString", where a run reads what the game's
 * script would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        // Logs the script instead of running it, unlike Cocos2d-x's native evalString.
        Log.i("evalString", value);
    }
}
