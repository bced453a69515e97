// Stand-in for the Cocos2d-x engine: a single daemon thread named "GLThread" plays the GL thread.
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    public static void runOnGLThread(Runnable r) {
        // Unlike Cocos2d-x, this thread has no GL context.
        GL_THREAD.execute(r);
    }
}
