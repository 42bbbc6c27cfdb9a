// Stand-in for the Android support library: supplies one fragment per pager page.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
    private final android.app.FragmentManager fm;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fm = fm.getFrameworkManager();
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    private static String tagFor(ViewGroup container, int position) {
        return "pager:" + container.getId() + ":" + position;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        String tag = tagFor(container, position);
        android.app.Fragment existing = fm.findFragmentByTag(tag);
        if (existing != null) {
            return existing;
        }
        Fragment fragment = getItem(position);
        if (fragment != null) {
            fm.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof android.app.Fragment) {
            // Removes the fragment at once without saving its state, unlike the support library,
            // which keeps it to restore the page later.
            fm.beginTransaction().remove((android.app.Fragment) object).commitNowAllowingStateLoss();
        }
    }
}
