/* Stand-in for the engine's native library libcocos2djs.so: empty, so that
   MainActivityANDROID's System.loadLibrary("cocos2djs") finds a library to load. */
