// Stand-in for the Fabric SDK (served by no registry): only what the app calls. It starts
// nothing and sends nothing; it only remembers which kits were handed to it.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

object Fabric {
    private val started = mutableListOf<Kit>()

    @JvmStatic
    fun with(context: Context, vararg kits: Kit) {
        kits.filter { kit -> started.none { it.javaClass == kit.javaClass } }.forEach {
            started.add(it)
            Log.i("Fabric", "started ${it.javaClass.simpleName} (local stand-in)")
        }
    }
}
