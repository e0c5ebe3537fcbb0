/*
 * Expands the cast list into its full text followed by a "Ver menos" link, and keeps the fields
 * CollapseTextSpan needs to restore the short version.
 */
package com.dorrotor.tv.app.actividades;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

class ExpandTextSpan extends ClickableSpan {
    final String fullText;
    final TextView textView;
    final SpannableString linkText;

    ExpandTextSpan(String fullText, TextView textView, SpannableString linkText) {
        this.fullText = fullText;
        this.textView = textView;
        this.linkText = linkText;
    }

    @Override
    public void onClick(View widget) {
        // A 200-character cast text becomes 201 with its trailing space, so the 9-character link
        // spans 201 to 210.
        SpannableString expanded = new SpannableString(fullText + "Ver menos");
        expanded.setSpan(new CollapseTextSpan(this), fullText.length(), expanded.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        expanded.setSpan(new ForegroundColorSpan(Color.BLUE), fullText.length(), expanded.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The new SpannableString carries no styles, so the bold "Elenco:" label (characters 0–7)
        // is applied again.
        expanded.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
        textView.setText(expanded);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
