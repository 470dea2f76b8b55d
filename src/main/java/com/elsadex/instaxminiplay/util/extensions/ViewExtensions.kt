/*
 * Kotlin extension helpers, kept inside an object so callers must import them explicitly. They
 * switch a view's visibility or enabled state, show a short placeholder toast, underline a
 * TextView's text, and delay work until the view has been laid out.
 */
package com.elsadex.instaxminiplay.util.extensions

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast

object ViewExtensions {

    fun View.show(){
        visibility = View.VISIBLE
    }

    fun View.hide(){
        // INVISIBLE hides the view but keeps its space in the layout, unlike gone(), which also
        // removes that space.
        visibility = View.INVISIBLE
    }

    fun View.gone(){
        visibility = View.GONE
    }

    fun Context.toastTODO() = Toast.makeText(this, "Pending", Toast.LENGTH_SHORT).show()

    fun View.disable(){
        this.isEnabled = false
    }

    fun View.enable(){
        this.isEnabled = true
    }

    // Runs the callback once, on the next global layout pass.
    inline fun View.doOnGlobalLayout(crossinline callback: () -> Unit) {
        viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
                callback()
            }
        })
    }

    fun TextView.underLineText(){
        // The bitwise or keeps every paint flag already set and only adds the underline bit.
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
