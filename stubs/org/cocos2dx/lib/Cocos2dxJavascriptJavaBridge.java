/*
 * Stand-in for the Cocos engine's Cocos2dxJavascriptJavaBridge: the game's script is not here, so
 * each script handed to it is written to the log, tag "JS".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("JS", value);
        return 0;
    }
}
