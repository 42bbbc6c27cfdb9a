/*
 * Robolectric tests for the app's custom views, all hosted in one plain Activity created for each
 * test instance. They cover AspectRatioImageView sizing in its width, height and fit-inside modes
 * and under a named ancestor's cap. They also check the span count ColumnGridLayoutManager settles
 * on for phone and tablet widths, that a CustomCheckboxPreference title wraps, and that
 * Gallery112649's grid drops its adapter when detached.
 */
package com.mivorio.dev680484.app698774;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * flags go to aspectAdjust as given. The optional cap names R.id.photo as the ancestor and
     * uses cap[0] as the width ratio. The ShapeDrawable's intrinsic 200x100 fixes a 2:1 ratio for
     * every case.
     */
    private AspectRatioImageView image(String flags, String... cap) {
        Robolectric.AttributeSetBuilder b = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectAdjust, flags);
        if (cap.length > 0) {
            b.addAttribute(R.attr.aspectParentId, "@+id/photo").addAttribute(R.attr.aspectWidthRatio, cap[0]);
        }
        AspectRatioImageView v = new AspectRatioImageView(activity, b.build());
        ShapeDrawable d = new ShapeDrawable();
        d.setIntrinsicWidth(200);
        d.setIntrinsicHeight(100);
        v.setImageDrawable(d);
        return v;
    }

    /**
     * Both specs are EXACTLY, yet the view may measure itself smaller. The result is what
     * onMeasure settled on.
     */
    private static int[] measure(View v, int w, int h) {
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        return new int[] {v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

    /**
     * Asks for 2 columns and lays out a RecyclerView of the given width and 100 px height. A
     * second onAttachedToWindow must leave the span count unchanged, so the count is already
     * settled by layout.
     */
    private int grid(int width) {
        ColumnGridLayoutManager m = new ColumnGridLayoutManager(activity, 2);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(m);
        FrameLayout root = new FrameLayout(activity);
        root.addView(rv, width, 100);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, rv.getWidth());
        int deferred = m.getSpanCount();
        m.onAttachedToWindow(rv);
        assertEquals(deferred, m.getSpanCount());
        return deferred;
    }

    /** Width-driven, height-driven and fit-inside sizing follow the drawable's 2:1 ratio. */
    @Test
    public void aspectRatioModes() {
        // At 300 wide, width mode gives height 150. At 80 high, height mode gives width 160.
        // Fit-inside gives 300x150 in 300x300, while in 300x50 the height binds and gives 100x50.
        assertArrayEquals(new int[] {300, 150}, measure(image("width"), 300, 1000));
        assertArrayEquals(new int[] {160, 80}, measure(image("height"), 1000, 80));
        assertArrayEquals(new int[] {300, 150}, measure(image("width|height"), 300, 300));
        assertArrayEquals(new int[] {100, 50}, measure(image("width|height"), 300, 50));
    }

    /** The named ancestor's size times the ratio caps the box. */
    @Test
    public void aspectRatioAncestorCap() {
        FrameLayout outer = new FrameLayout(activity);
        outer.setId(R.id.photo);
        outer.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        FrameLayout inner = new FrameLayout(activity);
        outer.addView(inner);
        AspectRatioImageView v = image("width|height", "0.5");
        inner.addView(v);
        // The ancestor's 400 px times 0.5 gives 200, and the 2:1 drawable then gives 200x100
        // inside the 300x300 spec.
        assertArrayEquals(new int[] {200, 100}, measure(v, 300, 300));
    }

    /** On a phone the grid takes the count whose cells are nearest screen width / asked count. */
    @Test
    public void gridAdaptsOnPhone() {
        // At 640 px wide with 2 asked, the expected count is 4.
        assertEquals(4, grid(640));
    }

    /** On a tablet the grid keeps the asked count. */
    @Test
    @Config(qualifiers = "sw720dp-w720dp-h1000dp")
    public void gridKeepsCountOnTablet() {
        // The qualifiers make the smallest width 720dp, so even at 1440 px the asked 2 is kept.
        assertEquals(2, grid(1440));
    }

    /** A bound checkbox preference lets its title wrap. */
    @Test
    public void checkboxTitleWraps() {
        CustomCheckboxPreference p = new CustomCheckboxPreference(activity);
        p.setTitle("A long title");
        // With a null convertView, getView builds a new row whose standard title view is checked.
        TextView title = p.getView(null, new FrameLayout(activity)).findViewById(android.R.id.title);
        assertTrue(title.getMaxLines() > 1);
    }

    /** The gallery's grid drops its adapter when it leaves the window. */
    @Test
    public void galleryGridDropsAdapterOnDetach() {
        // The gallery is taken through setup, so the recycler is attached with its adapter.
        // Removing it from its parent detaches it from the window.
        Gallery112649 gallery = Robolectric.buildActivity(Gallery112649.class).setup().get();
        RecyclerView rv = gallery.findViewById(R.id.recycler);
        assertNotNull(rv.getAdapter());
        ((ViewGroup) rv.getParent()).removeView(rv);
        assertNull(rv.getAdapter());
    }
}
