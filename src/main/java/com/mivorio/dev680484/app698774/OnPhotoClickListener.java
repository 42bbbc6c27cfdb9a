package com.mivorio.dev680484.app698774;

/**
 * Told which photo of a grid was tapped.
 */
public interface OnPhotoClickListener {
    /**
     * The position of the tapped photo within the grid.
     */
    void onPhotoClick(int position);
}
