package com.elsadex.instaxminiplay.ui

// Callback that ignores the dialog button index
val IgnoreIntCallback: onErrorDialogCallback = {}
