package plugin.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;

// -------------------------------------------------------------------------
// Wallpaper Library
// -------------------------------------------------------------------------

/** Implements the Lua interface for the Wallpaper Plugin.
 *  This class returns a library, which is a set of functions which can be called by Lua
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
	// ----------------------------------------------------------------------
	// Plugin Library Functions
	// ----------------------------------------------------------------------
	
	/**
	 * Returns a Lua library that can be loaded into a Corona runtime. The Lua library is a group of
	 * functions defined using the JavaFunction interface.
	 */
	@Override
	public int invoke(LuaState L)
	{
		// Get the plugin's library name provided from Lua's require() function.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] 
		{
			new set(),
			new isSetWallpaperAllowed(),
			new getSize(),
		};
		// require() passes the module name as argument 1, and the functions are registered in a
		// table under that name, so the library is reachable by the same name Lua asked for.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		// The single return value is the library table left on the stack by register(), which
		// require() hands back to the Lua caller.
		return 1;
	}
	
	// ----------------------------------------------------------------------
	// Fields and Constructor
	// ----------------------------------------------------------------------
	
	/**
	 * Constructs this object, and registers it with Corona's runtime listener list so that it's onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting() functions will be called when the plugin is loaded and when specific events occur in the Corona runtime.
	 */
	public LuaLoader() 
	{
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener( this );
	}
	
	
	// ----------------------------------------------------------------------
	// <CoronaRuntimeListener> Interface Functions
	// ----------------------------------------------------------------------

	/**
	 * Called after the Corona runtime has been created and just before executing the "main.lua" file.
	 * This is executed only once per life of the application, even after the runtime is suspended or resumed
	 * 
	 * @param runtime
	 *            Reference to the CoronaRuntime object that has just been loaded/initialized. Provides a
	 *            LuaState object that allows this application to extend the Lua API.
	 */
	@Override
	public void onLoaded(CoronaRuntime runtime) 
	{
		// not used
	}

	/**
	 * Called just after the Corona runtime has executed the "main.lua" file and before the
	 * CoronaActivity thread is coming to life.
	 * 
	 * @param runtime
	 *            Reference to the CoronaRuntime object that has just been started.
	 */
	@Override
	public void onStarted(CoronaRuntime runtime) 
	{
		// not used
	}

	/**
	 * Called just after the Corona runtime has been suspended which pauses all rendering,
	 * tracking of input/output, network callbacks, audio, sensors, means for the App to
	 * reach its internet endpoint, etc. This usually occurs when the H/W device is asleep or
	 * when another Native Android activity appears that deactivates your Corona app.
	 * <p>
	 * Once this function returns, Corona will be in a quiet state until onResumed(), onStarted(),
	 * or onExiting(), is called.
	 * 
	 * @param runtime
	 *            Reference to the CoronaRuntime object that has just been suspended.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime)
	{
		// not used
	}

	/**
	 * Called just after the Corona runtime has been resumed after a suspend. The Corona runtime
	 * must be resumed before it can render the next frame, process next event, tracking of input/output,
	 * network callbacks, audio, sensors, means for the App to reach its internet endpoint, etc.
	 * <p>
	 * Note that this function does not got called just after the H/W device has awakened or
	 * when the Corona app shows again. Thus, it is not a wake event.
	 * <p>
	 * Only a runtime that has been suspended can be resumed which means that this function
	 * is always called after onSuspended(). However, onResumed() is not guaranteed 
	 * to be called before onExiting(), as a runtime can terminate from a suspended state.
	 * 
	 * @param runtime
	 *            Reference to the CoronaRuntime object that has just been resumed.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime)
	{
		// not used
	}

	/**
	 * Called just after the Corona runtime has been destroyed and can no longer be used. The runtime
	 * must dispose of everything created for it within the Lua state and eliminate
	 * any references to it, otherwise garbage collection won't happen and leaks will occur.
	 * 
	 * @param runtime Reference to the CoronaRuntime that has been ended.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) 
	{
		// not used
	}

	/** Set the image file at the given path as the wallpaper
	 */
	private class set implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			// This string is the key inside the library table, so Lua scripts must call it with
			// exactly this name.
			return "set";
		}

		@Override
		public int invoke(LuaState L)
		{
			// The application context is used rather than an activity, so the manager does not
			// hold on to a screen that may be torn down.
			WallpaperManager wpm = WallpaperManager.getInstance(CoronaEnvironment.getApplicationContext());

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Asks the decoder for full 32-bit color with alpha instead of letting it pick a
			// lower-depth format for the image.
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				
			// checkString raises a Lua error when argument 1 is not a string, so no decode or
			// wallpaper change is attempted in that case.
			String filePath = L.checkString(1);
			Bitmap bm = BitmapFactory.decodeFile(filePath, opt);
			try
			{
				// A file that is missing or not an image decodes to no bitmap, and is an I/O failure too.
				if (bm == null)
					throw new IOException("Unable to decode image file " + filePath);
				wpm.setBitmap(bm);
			}
			catch (IOException e)
			{
				// On an I/O failure the error text becomes the one value returned to Lua, letting
				// scripts test the result of set().
				L.pushString(e.getLocalizedMessage());
				return 1;
			}
			
			// On success nothing is returned, so the result of set() is nil.
			return 0;
		}
	}

	/** Returns the desired minimum width and height of the wallpaper
	 */
	private class getSize implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			// This name must match the key Lua scripts use to read the size.
			return "getSize";
		}

		@Override
		public int invoke(LuaState L)
		{
			WallpaperManager wpm = WallpaperManager.getInstance(CoronaEnvironment.getApplicationContext());
			// Width is pushed before height; with a return count of 2, Lua receives them in that
			// order, as in local w, h = wallpaper.getSize().
			L.pushInteger(wpm.getDesiredMinimumWidth());
			L.pushInteger(wpm.getDesiredMinimumHeight());
			return 2;
		}
	}

	/** Is the wallpaper allowed to be set?
	 */
	private class isSetWallpaperAllowed implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			// This name must match the key Lua scripts use for the check.
			return "isSetWallpaperAllowed";
		}

		@Override
		public int invoke(LuaState L)
		{
			WallpaperManager wpm = WallpaperManager.getInstance(CoronaEnvironment.getApplicationContext());
			// The answer comes from isSetWallpaperAllowed(), the device's report of whether the
			// user may set the wallpaper, and is returned to Lua as a boolean.
			L.pushBoolean(wpm.isSetWallpaperAllowed());
			return 1;
		}
	}
}
