// Stand-in for the Android support library: wraps the framework FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public android.app.FragmentManager getFrameworkManager() {
        return manager;
    }
}
