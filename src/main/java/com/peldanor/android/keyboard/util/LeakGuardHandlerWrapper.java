package com.peldanor.android.keyboard.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Handler on the main looper that holds its owner weakly, so pending messages do not keep the
 * owner alive.
 */
public class LeakGuardHandlerWrapper<T> extends Handler {

    private final WeakReference<T> mOwnerInstanceRef;

    public LeakGuardHandlerWrapper(final T ownerInstance) {
        // Tied to the main looper whatever thread builds it, so messages always run on the UI
        // thread.
        super(Looper.getMainLooper());
        // Only a weak reference is kept; a subclass must check getOwnerInstance for null on each
        // message.
        mOwnerInstanceRef = new WeakReference<>(ownerInstance);
    }

    /**
     * Returns null once the owner has been collected.
     */
    public T getOwnerInstance() {
        return mOwnerInstanceRef.get();
    }
}
