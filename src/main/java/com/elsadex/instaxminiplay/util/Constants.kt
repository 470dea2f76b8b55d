package com.elsadex.instaxminiplay.util

object Constants {
    /** PostHog project key; a local placeholder, the release key is not in the source. */
    const val POSTHOG_API_KEY = "phc_local_placeholder"
}
