// Stand-in for the ad network, which is not rebuilt here: it shows a plain placeholder banner.
package com.mivorio.dev680484.app698774;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Puts a banner into a screen's ad container.
 */
public final class AdBannerLoader {

    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout container) {
        // The one-argument form always places the banner in the CONTENT slot.
        loadBanner(activity, container, AdSettings.AdSlotConfig.CONTENT);
    }

    /**
     * Replaces what the container held with a placeholder banner; does nothing without a container.
     */
    public static void loadBanner(Activity activity, LinearLayout container, AdSettings.AdSlotConfig slot) {
        if (container != null) {
            // Clearing first means a repeated call leaves one banner, not a stack of them.
            container.removeAllViews();
            // Built with the activity's context, so the banner takes that screen's theme.
            TextView banner = new TextView(activity);
            banner.setText(R.string.ad_placeholder);
            banner.setBackgroundColor(0xFFFFE082);
            banner.setTextColor(0xFF000000);
            container.addView(banner);
        }
    }

    /**
     * The ad network's hook after a screen is created; the placeholder needs nothing here.
     */
    public static void afterActivityCreated() {
    }
}
