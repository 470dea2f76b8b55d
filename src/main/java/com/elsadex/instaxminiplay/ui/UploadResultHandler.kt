/*
 * Routes an upload's key result: a non-null key goes to the BearerKeyHandler, while null posts
 * ShowUploadErrorTask to the activity's UI thread.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog

internal class UploadResultHandler (val activity: MainActivity, private val handler: BearerKeyHandler, val dialog: Dialog): (String?) -> Unit {

    override fun invoke(key: String?) {
        handleResult(key)
    }

    fun handleResult(key: String?){
        if(key != null){
            handler(key)
        }else{
            activity.runOnUiThread(ShowUploadErrorTask(activity, this))
        }
    }
}
