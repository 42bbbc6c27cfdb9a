/*
 * Measures the view from its drawable's intrinsic size instead of the default measurement. The
 * flags, the ancestor id and the two ratios are read once from XML attributes in the constructor
 * and only read afterwards. onMeasure first works out the space available for content: the measure
 * spec size minus padding. That space may be lowered to a fraction of the matching ancestor's
 * size. The drawable's aspect ratio is then applied to that space, and the resulting exact sizes
 * go to ImageView.onMeasure. When there is no drawable or no usable intrinsic size, measuring
 * falls back to the unchanged specs.
 */
package com.mivorio.dev680484.app698774;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes the image to its drawable's aspect ratio, optionally capped by a fraction of a named
 * ancestor's size. Bit 0x1 of aspectAdjust enables width-driven sizing and bit 0x2 height-driven;
 * both set means fit inside the available box.
 */
public class AspectRatioImageView extends ImageView {

    private final boolean adjustWidth;
    private final boolean adjustHeight;

    private final int parentId;

    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // aspectAdjust is read twice and masked, so any other bits in the value are ignored; for
        // example a value of 3 sets both flags.
        adjustWidth = ((array.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 0x1) == 1);
        adjustHeight = ((array.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 0x2) == 2);

        // -1 means no ancestor id was given, which switches off the ancestor cap in onMeasure.
        parentId = array.getResourceId(R.styleable.AspectRatioImageView_aspectParentId, -1);

        // Both ratios default to 1.0, and while both stay at 1.0 the ancestor cap is skipped even
        // when an ancestor id is set.
        widthRatio = array.getFloat(R.styleable.AspectRatioImageView_aspectWidthRatio, 1.0f);
        heightRatio = array.getFloat(R.styleable.AspectRatioImageView_aspectHeightRatio, 1.0f);

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // Space for content only; the padding is added back when each exact spec is built.
        double availableWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double availableHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        if (parentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {

            // Walks up the parent chain and stops at the first ancestor whose id matches; if none
            // matches, the available size is left unchanged.
            View parent = (View) getParent();

            while (parent != null) {
                if (parent.getId() == parentId) {
                    ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();

                    if (layoutParams != null) {

                        // A positive layout size is a fixed dimension and is used directly;
                        // MATCH_PARENT and WRAP_CONTENT are negative and fall back to the last
                        // measured size. Example: a measured width of 1000, widthRatio 0.5 and
                        // padding 20 give a maxWidth of 480.
                        double maxWidth = layoutParams.width > 0 ? layoutParams.width : parent.getMeasuredWidth();
                        maxWidth = maxWidth * widthRatio - horizontalPadding;

                        double maxHeight = layoutParams.height > 0 ? layoutParams.height : parent.getMeasuredHeight();
                        maxHeight = maxHeight * heightRatio - verticalPadding;

                        // The cap can only shrink the available space, and a non-positive cap
                        // (such as an ancestor not yet measured) is ignored.
                        if (maxWidth > 0 && availableWidth > maxWidth) {
                            availableWidth = maxWidth;
                        }

                        if (maxHeight > 0 && availableHeight > maxHeight) {
                            availableHeight = maxHeight;
                        }
                    }
                    // Stops at the first matching ancestor even when its layout params are null.
                    break;
                }
                parent = (View) parent.getParent();
            }
        }

        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adjustWidth && adjustHeight) {

            double originalWidth = d.getIntrinsicWidth();
            double originalHeight = d.getIntrinsicHeight();

            if (originalWidth > 0 && originalHeight > 0) {
                // Fits inside the box by taking the smaller scale. Example: 400x300 available and
                // a 200x100 drawable give scales 2 and 3, so 2 is used and the content is 400x200;
                // adding 0.5 before the int cast rounds to nearest.
                double ratio = Math.min(Math.abs(availableWidth / originalWidth), Math.abs(availableHeight / originalHeight));
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (originalWidth * ratio + 0.5) + horizontalPadding, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (originalHeight * ratio + 0.5) + verticalPadding, MeasureSpec.EXACTLY));

                return;
            }
        } else if (adjustWidth) {
            double originalWidth = d.getIntrinsicWidth();
            if (originalWidth > 0) {
                double originalHeight = d.getIntrinsicHeight();
                double newWidth = availableWidth;
                // Width follows the available width, and height keeps the aspect ratio. Example:
                // 300 available and a 200x100 drawable give h = 150, plus vertical padding.
                double h = (newWidth * originalHeight/originalWidth);

                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec((int) (h + 0.5) + verticalPadding, MeasureSpec.EXACTLY));
                return;
            }
        } else if (adjustHeight) {
            double originalHeight = d.getIntrinsicHeight();
            if (originalHeight > 0) {
                double originalWidth = d.getIntrinsicWidth();
                double newHeight = availableHeight;
                // Mirrors the width-driven case: 300 of height and a 200x100 drawable give w =
                // 600, plus horizontal padding.
                double w = (newHeight * originalWidth/originalHeight);

                super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int) (w + 0.5) + horizontalPadding, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
                return;
            }
        }

        // Reached when neither flag is set or the needed intrinsic size is not positive (for
        // example -1 for drawables without one).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
