// Stand-in for the Cocos engine's com.cocos.lib.CocosJavascriptJavaBridge, which no registry
// serves: evalString runs a script in the game's JavaScript engine. There is no engine here; each
// script is logged.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.d("CocosJavascriptJavaBridge", "evalString " + script);
    }
}
