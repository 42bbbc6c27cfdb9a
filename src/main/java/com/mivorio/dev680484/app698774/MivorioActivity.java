package com.mivorio.dev680484.app698774;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, content layout and title in onCreate, the action bar, and
 * options items that a screen leaves to MenuItemHandler.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers whether a boolean setting of that name is on in the default shared preferences.
     */
    public static class SettingsHelper {
        public boolean check(Context context, String setting) {
            // A setting that was never stored reads as false.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(setting, false);
        }
    }

    protected abstract void setContentLayout();

    protected String getActivityTitle() {
        return getTitle().toString();
    }

    protected String getActivityType() {
        return "";
    }

    public String[] getActivityClasses() {
        // Entries are simple class names in the app's package. Both the dashboard list and
        // getIndex rely on that.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean checkSettings() {
        return false;
    }

    protected boolean isFeatureFlagSet() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected int getThemeStyle() {
        // Detail screens get their own theme, and all others get AppTheme.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before super.onCreate and before inflation, or views take the
        // manifest theme.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        // The layout comes after super.onCreate. The title comes last and by default keeps the
        // current title.
        setContentLayout();
        setTitle(getActivityTitle());
    }

    protected void setupActionBar() {
        // This is the platform action bar, which may be null. In that case Up simply stays off.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Only detail screens show Up, which MenuItemHandler turns into finish().
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity());
        }
    }

    /**
     * Screens extend this to reload their ads; called when a screen comes back into view.
     */
    public void refreshAds() {
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when a stopped screen comes back, never on its first start.
        super.onRestart();
        refreshAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handler decides first, and unhandled items go to the framework.
        return MenuItemHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
