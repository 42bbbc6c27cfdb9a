// Stand-in for the Android support library: the app's fragment base, a framework Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
