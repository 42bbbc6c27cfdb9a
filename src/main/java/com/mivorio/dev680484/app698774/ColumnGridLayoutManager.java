/*
 * A GridLayoutManager that, on phones, changes the requested span count so that columns stay close
 * to the width they would have across the full screen. The requested count is kept in spanCount,
 * and the computed one goes straight to GridLayoutManager. When the layout manager is attached, it
 * stores a weak reference to the RecyclerView and computes the count at once. If the view has no
 * width yet, a one-shot global layout listener repeats the computation after layout.
 */
package com.mivorio.dev680484.app698774;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Weak, so the layout manager does not keep a detached RecyclerView alive; an empty reference
     * makes computeSpanCount return its input unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    protected int spanCount;

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The listener removes itself first so it runs once per registration; a later zero
                // width registers a new one.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Calls the super setter so the computed value does not overwrite the requested count
            // stored in spanCount.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int newSpanCount) {

        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return newSpanCount;    // Weak reference has been cleared
        }

        if (recyclerView.getWidth() == 0) {
            // The view has not been laid out yet. We can't do any calculations.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SpanCountUpdater(recyclerView));

            return newSpanCount;
        }

        Context context = recyclerView.getContext();
        if (ScreenUtils.isPhone(context)) {
            // Phones
            int width = recyclerView.getWidth();
            int currentBestSpanCount = newSpanCount;
            int lastDifference = Integer.MAX_VALUE;
            int currentBestDifference = Integer.MAX_VALUE;
            final int maxAdditionalColumns = 9;

            // Target column width is the screen width split into the requested count. Example: a
            // screen 1080 wide with 3 requested gives 360; a view 1440 wide gives 480 for 3
            // columns (diff 120), 360 for 4 (diff 0), then 288 for 5 (diff 72, worse), so the loop
            // stops and returns 4.
            int targetBoxSize = ScreenUtils.getScreenWidth(context) / newSpanCount;

            // Tries the requested count plus 0 to 8 extra columns. It never returns fewer columns
            // than requested.
            for (int j = 0; j < maxAdditionalColumns; ++j) {
                int candidateSpanCount = newSpanCount + j;
                int boxSize = width / candidateSpanCount;
                int diff = Math.abs(boxSize - targetBoxSize);

                if (diff < currentBestDifference) {
                    currentBestDifference = diff;
                    currentBestSpanCount = candidateSpanCount;
                } else if (diff > lastDifference) {
                    // We've gone beyond the optimal value
                    break;
                }

                lastDifference = diff;
            }

            return currentBestSpanCount;
        } else {
            // Tablets
            return newSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        // The reference must be set before computeSpanCount, which otherwise would return the
        // count unchanged.
        recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        // Clearing the reference makes any computation still pending from a listener leave the
        // count as requested.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Stores the requested value, so later recomputations start from it.
        this.spanCount = spanCount;
    }
}
