// Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this class, which the SDK 35
// android-all jar lacks; without it every screen that touches WallpaperManager fails to load.
package android.app.wallpaper;

/**
 * Kept empty: loading needs only the name to resolve, not any members.
 */
public final class WallpaperDescription {
}
