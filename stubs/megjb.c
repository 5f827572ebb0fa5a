/* Stand-in for the China Mobile billing SDK's native library megjb (not rebuilt): an empty
 * library, so that MyApplication's System.loadLibrary("megjb") loads a real file. */
