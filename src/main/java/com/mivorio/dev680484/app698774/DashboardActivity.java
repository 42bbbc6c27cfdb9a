/*
 * Base activity for dashboard screens. Subclasses decide whether the action bar is hidden and
 * whether an ad banner is loaded. When the action bar is shown, it records this activity's
 * position among the dashboard activity class names. It inflates the dashboard options menu plus a
 * share action. Share is handled here; other items go to MenuItemHandler, then to the superclass.
 */
package com.mivorio.dev680484.app698774;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView headerImage;
    /**
     * Index of this activity in getActivityClasses(), or -1 if it is not listed or the action bar
     * is hidden.
     */
    int selectedIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

        } else if (selectedIndex == -1) {
            // Determine the selected item
            int i = -1;

            String[] dashboardActivities = getActivityClasses();

            String fullClassName = getClass().getName();
            String packageName = getPackageName();
            // Names are relative to the application package. Example: package "com.x", entries
            // {"A", "B"} and class com.x.B stop the loop at i = 1; with no match, i ends equal to
            // the array length.
            for (i = 0; i < dashboardActivities.length; i++) {
                String dashClassName = packageName + "." + dashboardActivities[i];
                if (fullClassName.equals(dashClassName)) break;
            }
            if (i < dashboardActivities.length) {
                selectedIndex = i;
            } else {
                selectedIndex = -1;
            }
        }

        if (shouldShowAd()) {
            AdBannerLoader.loadBanner(this,
                    findViewById(R.id.contentAdLayout));
        }

        // Runs whether or not a banner was requested.
        AdBannerLoader.afterActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Add the share menu item
        MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (headerImage != null) {
            // Drops the drawables so the image view no longer refers to them once the activity is
            // destroyed.
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.share) {
            startActivity(PlatformCheck.createShareIntent(this));
            return true;

        } else {
            // Items not handled by MenuItemHandler fall through to the superclass.
            if (MenuItemHandler.handleOptionsItem(this, item)) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();
    protected abstract boolean shouldShowAd();
}
