/*
 * Expands the synopsis into its full text followed by a "Ver menos" link that collapses it again.
 * The fields are read by CollapseDescriptionSpan to restore the short version.
 */
package com.dorrotor.tv.app.actividades;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

class ExpandDescriptionSpan extends ClickableSpan {
    final String fullText;
    final TextView textView;
    final SpannableString linkText;

    ExpandDescriptionSpan(String fullText, TextView textView, SpannableString linkText) {
        this.fullText = fullText;
        this.textView = textView;
        this.linkText = linkText;
    }

    @Override
    public void onClick(View widget) {
        // The link sits after the full text: with a 400-character bio, fullText is 401 characters
        // with its trailing space, so "Ver menos" (9) spans 401 to 410.
        SpannableString expanded = new SpannableString(fullText + "Ver menos");
        expanded.setSpan(new CollapseDescriptionSpan(this), fullText.length(), expanded.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        expanded.setSpan(new ForegroundColorSpan(Color.BLUE), fullText.length(), expanded.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(expanded);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
