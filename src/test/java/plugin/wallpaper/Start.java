package plugin.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import static org.robolectric.Shadows.shadowOf;

/** The start: runs example/main.lua as the host app would, on a Robolectric device, with the image path
 *  given as -Dimage, then prints the wallpaper the device holds. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run()
	{
		// As on a device, a file that does not decode gives no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		new LuaState().globals.loadfile("example/main.lua").call(System.getProperty("image"));
		Bitmap bm = shadowOf(WallpaperManager.getInstance(CoronaEnvironment.getApplicationContext())).getBitmap(WallpaperManager.FLAG_SYSTEM);
		System.out.println(bm == null ? "wallpaper: none" : String.format("wallpaper: %dx%d, top-left pixel #%08X", bm.getWidth(), bm.getHeight(), bm.getPixel(0, 0)));
	}
}
