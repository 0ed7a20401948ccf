/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not served and is not
 * rebuilt here): only the listener interface that the game's Java code names.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);
    }
}
