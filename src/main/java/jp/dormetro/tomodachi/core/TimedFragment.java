/*
 * Base fragment that shows content and then hides it after a delay supplied by computeDelay.
 * initShowing sets the starting state, and show calls onShow and restarts a Timer. The Timer's
 * task posts hide(true) through a Handler created on the thread that scheduled it. A negative
 * delay schedules nothing, so the fragment stays shown. hide acts only while showing, so repeated
 * hides call onHide once.
 */
package jp.dormetro.tomodachi.core;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimedFragment extends Fragment {

    private boolean showing = false;
    private Timer timer = null;

    /**
     * Set only by initShowing, which must run first; until then it is 0, so show would schedule an
     * immediate hide.
     */
    long delayMillis;

    abstract long computeDelay();

    abstract void onShow(boolean animated);
    abstract void onHide(boolean animated);

    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("showing", showing);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the starting state without animation; e.g. show true with computeDelay returning 3000
     * shows now and hides about 3 s later.
     */
    final void initShowing(boolean show) {
        this.showing = show;

        delayMillis = computeDelay();

        // A negative delay forces show even when show is false. The fragment then stays visible
        // with no timer. hide would do nothing here, as showing is already false.
        if (this.showing == false && 0 <= delayMillis) onHide(false);
        else show(false);
    }

    public final void show(boolean animated) {
        this.showing = true;
        onShow(animated);

        scheduleHide();
    }

    protected final void scheduleHide() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (0 <= delayMillis) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                // Built when the task is constructed, on the thread calling scheduleHide, so hide
                // runs there rather than on the Timer's own thread.
                Handler handler = new Handler();

                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hide(true);
                        }
                    });
                }
            }, delayMillis);
        }
    }

    public final void hide(boolean animated) {
        if (this.showing == true) {
            this.showing = false;
            onHide(animated);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancels the timer without clearing the field, and onResume restarts nothing, so a shown
        // fragment stays up until show is called again.
        if (timer != null) timer.cancel();
        super.onPause();
    }
}
