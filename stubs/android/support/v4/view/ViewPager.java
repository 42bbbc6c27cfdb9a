// Stand-in for the Android support library: shows one adapter page at a time, no swiping.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void a(int state);

        void a(int position, float positionOffset);

        void b(int position);
    }

    private FragmentStatePagerAdapter adapter;
    private OnPageChangeListener listener;
    private Object currentPage;
    private int current;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // One page shows at a time, so no gap between pages is ever drawn.
    public void setPageMargin(int marginPixels) {
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        this.adapter = adapter;
        currentPage = null;
        if (adapter != null && adapter.getCount() > 0) {
            current = Math.max(0, Math.min(current, adapter.getCount() - 1));
            currentPage = adapter.instantiateItem(this, current);
        }
        updateVisibility();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int position = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (position == current && currentPage != null) {
            return;
        }
        currentPage = adapter.instantiateItem(this, position);
        current = position;
        updateVisibility();
        if (listener != null) {
            listener.b(position);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateVisibility();
    }

    // Only the current page's fragment view is visible.
    private void updateVisibility() {
        View shown = currentPage instanceof android.app.Fragment
                ? ((android.app.Fragment) currentPage).getView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
