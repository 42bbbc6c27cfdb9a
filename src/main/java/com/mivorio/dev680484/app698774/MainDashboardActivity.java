package com.mivorio.dev680484.app698774;

/**
 * The launcher: the dashboard with its action bar and ad shown.
 */
public class MainDashboardActivity extends DashboardActivity {

    /**
     * The launcher keeps its action bar and shows the ad banner.
     */
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return true;
    }
}
