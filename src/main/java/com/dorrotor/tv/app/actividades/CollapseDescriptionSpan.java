/*
 * Collapses the expanded synopsis back to the truncated text built in onCreate; that text still
 * holds its ExpandDescriptionSpan, so the toggle can repeat.
 */
package com.dorrotor.tv.app.actividades;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

class CollapseDescriptionSpan extends ClickableSpan {
    private final ExpandDescriptionSpan expandSpan;

    CollapseDescriptionSpan(ExpandDescriptionSpan expandSpan) {
        this.expandSpan = expandSpan;
    }

    @Override
    public void onClick(View widget) {
        expandSpan.textView.setText(expandSpan.linkText);
        // The movement method is set again so the restored "Ver más" link keeps reacting to taps.
        expandSpan.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
