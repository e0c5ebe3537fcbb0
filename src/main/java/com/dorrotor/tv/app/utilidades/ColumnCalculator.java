package com.dorrotor.tv.app.utilidades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * How many columns of an item layout fit the screen's width, for a GridLayoutManager.
 */
public class ColumnCalculator {
    private final Context context;
    private final int itemLayout;

    public ColumnCalculator(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    /**
     * The item's width is its layout width, or its measured width when the layout does not fix
     * one, plus its side margins. Always at least 1.
     */
    public int getColumnCount() {
        View item = LayoutInflater.from(context).inflate(itemLayout, new FrameLayout(context), false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        int anchoItem = params.width;
        if (anchoItem <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            item.measure(spec, spec);
            anchoItem = item.getMeasuredWidth();
        }
        anchoItem += params.leftMargin + params.rightMargin;
        int anchoPantalla = context.getResources().getDisplayMetrics().widthPixels;
        if (anchoItem <= 0) {
            return 1;
        }
        return Math.max(1, anchoPantalla / anchoItem);
    }
}
