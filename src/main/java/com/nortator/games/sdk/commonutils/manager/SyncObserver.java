/*
 * Singleton Observable that broadcasts a state change to every registered observer as a Bundle.
 */
package com.nortator.games.sdk.commonutils.manager;

import android.os.Bundle;

import java.util.Observable;

/**
 * Description: 状态同步，通知所有观察者
 */
public class SyncObserver extends Observable {

    private static class SingleHolder {
        private static final SyncObserver INSTANCE = new SyncObserver();
    }

    public static SyncObserver getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 观察者收到的参数为 Bundle：type、state、code
     */
    public void onSyncUpdate(int type, boolean state, int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("state", state);
        bundle.putInt("code", code);
        // setChanged must come first, because notifyObservers does nothing without it. Observers
        // run synchronously on the calling thread.
        setChanged();
        notifyObservers(bundle);
    }
}
