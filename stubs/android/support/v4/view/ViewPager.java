// Stand-in for the Android support library: shows one adapter page at a time. A horizontal drag,
// also one that starts on a page's view, is taken by the pager and reported to the listener while
// it moves; on release it pages one step toward the drag, if there is a page there. The current
// page is kept in the saved view state.
package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        /**
         * Never called here, unlike the support library, which reports idle, dragging and
         * settling.
         */
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    private FragmentStatePagerAdapter adapter;
    private OnPageChangeListener listener;
    private Object currentPage;
    private int current;
    private float downX;
    private float downY;
    private boolean dragging;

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
        // Switches at once whatever smoothScroll says, and never destroys the old page, which
        // stays as a hidden child; the support library animates and destroys pages past its
        // offscreen limit.
        currentPage = adapter.instantiateItem(this, position);
        current = position;
        updateVisibility();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            drag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                drag(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setCurrentItem(ev.getX() < downX ? current + 1 : current - 1);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    // Past the touch slop, a mostly horizontal move is a drag; the listener gets the left page of
    // the two in view and how far the right one has come in, as a fraction of the width.
    private void drag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!dragging && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
        }
        int target = dx < 0 ? current + 1 : current - 1;
        if (dragging && listener != null && adapter != null && getWidth() > 0
                && target >= 0 && target < adapter.getCount()) {
            float offset = Math.min(1f, Math.abs(dx) / getWidth());
            float positionOffset = dx < 0 ? offset : 1 - offset;
            listener.onPageScrolled(Math.min(current, target), positionOffset, (int) (positionOffset * getWidth()));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("current", current);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        setCurrentItem(bundle.getInt("current"), false);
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
