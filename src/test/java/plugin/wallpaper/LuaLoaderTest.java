package plugin.wallpaper;

import android.app.IWallpaperManager;
import android.app.WallpaperManager;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest
{
	private final WallpaperManager wpm = WallpaperManager.getInstance(CoronaEnvironment.getApplicationContext());

	/** Runs a Lua script that has the plugin in local wallpaper, as an app's main.lua would, with arg as its "...". */
	private Varargs run(String script, LuaValue arg)
	{
		return new LuaState().globals.load("local wallpaper = require 'plugin.wallpaper' " + script).invoke(arg);
	}

	@Test
	public void getSizeReturnsDesiredMinimumWidthThenHeight()
	{
		Object globals = ReflectionHelpers.getStaticField(WallpaperManager.class, "sGlobals");
		Object service = ReflectionHelpers.getField(globals, "mService");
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
		shadowOf(wpm).setIsWallpaperSupported(true);
		assertEquals(LuaValue.FALSE, run("return wallpaper.isSetWallpaperAllowed()", LuaValue.NIL).arg1());
	}
}
