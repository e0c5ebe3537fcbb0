/*
 * Collapses the expanded cast list back to the truncated text built in onCreate; its
 * ExpandTextSpan is kept, so expanding works again.
 */
package com.dorrotor.tv.app.actividades;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

class CollapseTextSpan extends ClickableSpan {
    private final ExpandTextSpan expandSpan;

    CollapseTextSpan(ExpandTextSpan expandSpan) {
        this.expandSpan = expandSpan;
    }

    @Override
    public void onClick(View widget) {
        expandSpan.textView.setText(expandSpan.linkText);
        // Setting the movement method again keeps the link clickable after setText.
        expandSpan.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
