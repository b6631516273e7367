-- A Lua app using the plugin; the image path comes from the command line (see README.md).
local wallpaper = require "plugin.wallpaper"
local path = ...

print("isSetWallpaperAllowed():", wallpaper.isSetWallpaperAllowed())
print("getSize():", wallpaper.getSize())
print("set(" .. path .. "):", wallpaper.set(path))
