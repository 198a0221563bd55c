/*
 * Holds one main-looper handler and one self-rescheduling runnable, which share touchedView:
 * onTouch records the view and starts the chain on a down, and the runnable clicks that view until
 * an up or cancel removes it. With initialInterval 400 and normalInterval 100, clicks fall at 0,
 * 400, 500, 600 ms and so on.
 */
package com.peldanor.android.keyboard.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks on touch down, then keeps clicking while the view is held: first after initialInterval
 * ms, then every normalInterval ms. Lifting or cancelling the touch stops it.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    /**
     * Posts its next run before clicking, so the chain goes on until removeCallbacks takes the
     * pending post off the handler.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(touchedView);
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dropping any pending run first keeps a second down from starting a second chain
                // beside the first.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialInterval);
                touchedView = view;
                view.setPressed(true);
                clickListener.onClick(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                break;
        }
        // Returning true for every action consumes the down, which Android needs in order to keep
        // sending this gesture's later events; move events are taken but change nothing.
        return true;
    }
}
