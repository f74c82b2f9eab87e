/*
 * Stand-in for the Cocos engine's CocosActivity: the engine is not rebuilt here. Its content view
 * is one FrameLayout, the place where the engine's game view would go, with id contentViewId.
 */
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class CocosActivity extends Activity {
    protected final int contentViewId = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CocosHelper.sActivity = this;
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(contentViewId);
        setContentView(frameLayout);
    }
}
