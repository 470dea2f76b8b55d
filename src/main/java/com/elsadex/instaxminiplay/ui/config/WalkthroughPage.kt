package com.elsadex.instaxminiplay.ui.config

/**
 * This file defines the ordering of each of the walkthrough pages
 */
enum class WalkthroughPage {
    /**
     * Ordinals follow declaration order: TERMS_OF_USE is 0 and PRIVACY_POLICY is 3, and inserting
     * an entry shifts later ones.
     */
    TERMS_OF_USE,
    REGION_SELECTION,
    LOG_COLLECTION_DESCRIPTION,
    PRIVACY_POLICY
}
