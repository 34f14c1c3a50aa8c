// Stand-in for the Cocos engine's com.cocos.lib.CocosJavascriptJavaBridge, which no registry
// serves: evalString runs a script in the game's JavaScript engine. There is no engine here; each
// script is logged and kept, in order, in evaluated.
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CocosJavascriptJavaBridge {

    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String script) {
        Log.d("CocosJavascriptJavaBridge", "evalString " + script);
        evaluated.add(script);
    }
}
