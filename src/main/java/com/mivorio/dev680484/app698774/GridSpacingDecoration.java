package com.mivorio.dev680484.app698774;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * An even gap between a grid's cells: half of it on each side of every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Half the gap in pixels, cut to an int: 9dp at density 2.0 is 18px, so 9px per side.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        // Neighbouring cells meet at a full gap, while the outer edges get only half.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
