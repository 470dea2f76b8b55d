/*
 * On a successful dynamic link lookup, copies the link's string form into
 * WeldevikApplication.title; a null result leaves the title as it was.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.WeldevikApplication
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

object DynamicLinkSuccessListener: OnSuccessListener<PendingDynamicLinkData>{
    override fun onSuccess(pendingDynamicLinkData: PendingDynamicLinkData?) {
        pendingDynamicLinkData?.let {
            WeldevikApplication.title = pendingDynamicLinkData.link.toString()
        }
    }
}
