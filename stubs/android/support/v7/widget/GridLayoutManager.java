// Stand-in for the Android support library: lays RecyclerView items out spanCount per row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        // Accepts spans below one; library throws.
        if (this.spanCount == spanCount) {
            return;
        }
        this.spanCount = spanCount;
        if (recyclerView != null) {
            recyclerView.layoutItems();
        }
    }

    public int getSpanCount() {
        return spanCount;
    }
}
