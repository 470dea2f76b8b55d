package com.elsadex.instaxminiplay.googleanalytics

enum class InstallUserAction(val gaCategory: String, val gaAction: String) {
    /**
     * This literal equals WeldevikAnalyticsScreen.installUserCategory; keep the two in step.
     */
    FOR_DOWNLOAD_SOUNDCHEKI("Install_User", "for_download");
}
