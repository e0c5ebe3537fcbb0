/*
 * Steps the splash image's alpha down by 0.1 on each tick and restores full opacity when each
 * one-second cycle ends.
 */
package com.dorrotor.tv.app.actividades;

import android.os.CountDownTimer;

class FadeTimer
        extends CountDownTimer
{
    final FadeRunnable runnable;

    FadeTimer(FadeRunnable runnable, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.runnable = runnable;
    }

    public void onFinish()
    {
        this.runnable.activity.alpha = 1.0F;
        this.runnable.view.setAlpha(this.runnable.activity.alpha);

        // Starts another cycle whenever StartupTask's active flag reads false.
        if(!this.runnable.task.getActive()){
            this.start();
        }

    }

    public void onTick(long millisUntilFinished)
    {
        // Applies the value before lowering it, so the image shows 1.0, then 0.9, and so on;
        // reaching zero or below wraps it back to 1.0.
        this.runnable.view.setAlpha(this.runnable.activity.alpha);
        this.runnable.activity.alpha = (float) (this.runnable.activity.alpha - 0.1);
        if (this.runnable.activity.alpha <= 0.0F) {
            this.runnable.activity.alpha = 1.0F;
        }

    }
}
