package com.elsadex.instaxminiplay.dialog

/**
 * Login passes the entered password, and cancel comes from BaseDialogCallback.
 */
interface LoginDilaogCallback : BaseDialogCallback {
    /**
     * User pressed on the login button.<br></br>
     *
     * @param password	Password set by user.
     */
    fun onLoginClicked(password: String)
}
