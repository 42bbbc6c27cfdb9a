// Stand-in for the Android support library: a vertical list that inflates every adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public void onAttachedToWindow(RecyclerView view) {
        }

        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }
    }

    public static final class Recycler {
    }

    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final Recycler recycler = new Recycler();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /**
     * Ignored in this stub; the support library records the flag to skip some relayouts.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
            if (isAttachedToWindow()) {
                layout.onAttachedToWindow(this);
            }
        }
        layoutItems();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        layoutItems();
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        layoutItems();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void swapAdapter(Adapter<?> adapter, boolean removeAndRecycleExistingViews) {
        // The flag is ignored here; the support library uses it to decide whether existing views
        // are recycled.
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutManager != null) {
            layoutManager.onAttachedToWindow(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutManager != null) {
            layoutManager.onDetachedFromWindow(this, recycler);
        }
    }

    // Drops all item views and builds one per adapter position, span-count items per row.
    void layoutItems() {
        for (ViewHolder holder : holders) {
            holder.position = -1;
        }
        holders.clear();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int span = layoutManager instanceof GridLayoutManager
                ? Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount()) : 1;
        LinearLayout row = null;
        // Every position gets a newly created holder on each relayout, unlike the support library,
        // which creates only visible items and recycles holders.
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            if (pos % span == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = bind(adapter, row, pos);
            holders.add(holder);
            View item = holder.itemView;
            Rect total = new Rect();
            for (ItemDecoration decoration : decorations) {
                Rect offsets = new Rect();
                decoration.getItemOffsets(offsets, item, this);
                total.left += offsets.left;
                total.top += offsets.top;
                total.right += offsets.right;
                total.bottom += offsets.bottom;
            }
            ViewGroup.LayoutParams given = item.getLayoutParams();
            LayoutParams params = given instanceof LayoutParams ? new LayoutParams((LayoutParams) given)
                    : given != null ? new LayoutParams(given)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Decoration offsets become margins here, whereas the support library applies them as
            // insets.
            params.setMargins(total.left, total.top, total.right, total.bottom);
            row.addView(item, params);
        }
    }

    private static <VH extends ViewHolder> VH bind(Adapter<VH> adapter, ViewGroup row, int pos) {
        VH holder = adapter.onCreateViewHolder(row, adapter.getItemViewType(pos));
        holder.position = pos;
        adapter.onBindViewHolder(holder, pos);
        return holder;
    }
}
