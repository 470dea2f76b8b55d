package jp.co.elsadex.imagepickerlibrary

/**
 * This is the key under which the configuration argument is stored.
 */
private const val ARG_PARAM1 = "configuration"
