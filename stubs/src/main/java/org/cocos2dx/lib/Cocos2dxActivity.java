// Stand-in for the Cocos2d-x engine: base activity that remembers itself and hands work to the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public void runOnGLThread(Runnable r) {
        Cocos2dxHelper.runOnGLThread(r);
    }
}
