/*
 * Tests the wallpaper plugin from the Lua side. Each test runs a short script through a new
 * LuaState, whose require of 'plugin.wallpaper' constructs the plugin's LuaLoader, then checks the
 * Lua values returned and the wallpaper held by Robolectric's WallpaperManager shadow. The wpm
 * field is the manager for CoronaEnvironment's application context, so shadow settings made on it
 * before a script runs shape what the script gets back.
 */
package plugin.wallpaper;

import android.app.IWallpaperManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest
{
	private final WallpaperManager wpm = WallpaperManager.getInstance(CoronaEnvironment.getApplicationContext());

	/** Runs a Lua script that has the plugin in local wallpaper, as an app's main.lua would, with arg as its "...". */
	private Varargs run(String script, LuaValue arg)
	{
		// The prefix binds the module to a local as main.lua would; invoke passes arg as the
		// script's "..." and returns every value the script returns, so narg counts its results.
		return new LuaState().globals.load("local wallpaper = require 'plugin.wallpaper' " + script).invoke(arg);
	}

	@Test
	public void getSizeReturnsDesiredMinimumWidthThenHeight()
	{
		Object globals = ReflectionHelpers.getStaticField(WallpaperManager.class, "sGlobals");
		Object service = ReflectionHelpers.getField(globals, "mService");
		// Swaps the service in WallpaperManager's static globals for a proxy that answers
		// getWidthHint with 1080 and getHeightHint with 1920 and forwards all other calls to the
		// saved service, so getSize is checked against known numbers.
		ReflectionHelpers.setField(globals, "mService", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWallpaperManager.class },
			(proxy, method, args) -> method.getName().equals("getWidthHint") ? 1080 : method.getName().equals("getHeightHint") ? 1920 : method.invoke(service, args)));
		Varargs size = run("return wallpaper.getSize()", LuaValue.NIL);
		assertEquals(2, size.narg());
		assertEquals(1080, size.toint(1));
		assertEquals(1920, size.toint(2));
	}

	@Test
	public void isSetWallpaperAllowedAnswersWhetherSettingIsAllowed()
	{
		assertEquals(LuaValue.TRUE, run("return wallpaper.isSetWallpaperAllowed()", LuaValue.NIL).arg1());
		shadowOf(wpm).setIsSetWallpaperAllowed(false);
		// Support stays true while allowed is false, so the false answer below is tied to the
		// allowed flag.
		shadowOf(wpm).setIsWallpaperSupported(true);
		assertEquals(LuaValue.FALSE, run("return wallpaper.isSetWallpaperAllowed()", LuaValue.NIL).arg1());
	}

	@Test
	public void setMakesTheImageTheWallpaperAndReturnsNothing() throws Exception
	{
		int[] pixels = new int[40 * 30];
		// A 40x30 PNG of one opaque colour lets the decoded wallpaper be checked by size and by
		// its first pixel.
		Arrays.fill(pixels, 0xFFC81E3C);
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 40, 30, pixels, 0, 40);
		File png = File.createTempFile("wallpaper", ".png");
		ImageIO.write(image, "png", png);

		assertEquals(0, run("return wallpaper.set(...)", LuaValue.valueOf(png.getPath())).narg());
		Bitmap bm = shadowOf(wpm).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(40, bm.getWidth());
		assertEquals(30, bm.getHeight());
		assertEquals(0xFFC81E3C, bm.getPixel(0, 0));
	}

	@Test
	public void setWithoutAPathRaisesALuaErrorAndLeavesTheWallpaper()
	{
		// With no argument, checkString raises argerror, which reaches the caller as a LuaError
		// reading "bad argument #1".
		LuaError e = assertThrows(LuaError.class, () -> run("wallpaper.set()", LuaValue.NIL));
		assertTrue(e.getMessage(), e.getMessage().contains("bad argument #1"));
		assertNull(shadowOf(wpm).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void setWithAMissingFileReturnsTheErrorTextAndLeavesTheWallpaper()
	{
		// As on a device, a file that does not decode gives no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Varargs result = run("return wallpaper.set(...)", LuaValue.valueOf("/no/such/image.png"));
		// A missing file yields one string result naming the path instead of a raised error.
		assertEquals(1, result.narg());
		assertTrue(result.tojstring(1), result.tojstring(1).contains("/no/such/image.png"));
		assertNull(shadowOf(wpm).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}
}
