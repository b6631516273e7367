// Robolectric 4.18.1's WallpaperManager shadow names this class, which SDK 35's android-all lacks; without it
// WallpaperManager cannot load under Robolectric. Empty: nothing here uses it.
package android.app.wallpaper;

public class WallpaperDescription
{
}
