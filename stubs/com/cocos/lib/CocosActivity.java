// Stand-in for the Cocos engine's com.cocos.lib.CocosActivity (Cocos Creator's Android host
// activity), which no registry serves: the activity a Cocos game extends. The real one runs the
// engine and the game's scripts on a surface; this one shows an empty surface in its place. It is a
// FragmentActivity, as the SDK's DeleteTipDialog needs of its host.
package com.cocos.lib;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class CocosActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout surface = new FrameLayout(this);
        surface.setBackgroundColor(Color.BLACK);
        setContentView(surface);
    }
}
