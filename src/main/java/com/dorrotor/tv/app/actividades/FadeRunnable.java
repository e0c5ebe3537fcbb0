/*
 * ActividadBienvenida posts this to the UI thread, where it starts a one-second FadeTimer that
 * ticks every 100 ms over the splash image.
 */
package com.dorrotor.tv.app.actividades;

import android.widget.ImageView;

class FadeRunnable
        implements Runnable
{
    final ActividadBienvenida activity;
    final ActividadBienvenida.StartupTask task;
    final ImageView view;

    FadeRunnable(ActividadBienvenida activity, ImageView view, ActividadBienvenida.StartupTask task)
    {
        this.activity = activity;
        this.view = view;
        this.task = task;

    }

    public void run()
    {
        new FadeTimer(this,1000L,100L).start();
    }
}
