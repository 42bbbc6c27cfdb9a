package com.mivorio.dev680484.app698774;

/**
 * Attribute sets of the app's custom views.
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    public static final class AspectRatioStyleable {
        /** 0 flags, 1 height ratio, 2 parent id, 3 width ratio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
