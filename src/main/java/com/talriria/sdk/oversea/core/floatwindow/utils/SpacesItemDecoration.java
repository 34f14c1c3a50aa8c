/*
 * Adds a 6 dp bottom gap to each RecyclerView row except the last.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

/**
 * Leaves a small gap below every list row except the last.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converted to pixels once per decoration instance.
     */
    private final int space = DensityUtils.dp2px(6f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the gap; a row without an adapter position gets none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
