/*
 * Declares one file-private constant holding the Content-Length header name.
 */
package com.elsadex.instaxminiplay.components.viewfinder

private const val CONTENT_LENGTH = "Content-Length"
