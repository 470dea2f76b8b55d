/*
 * Declares an open exception that carries no message or cause.
 */
package com.elsadex.bluetooth.data

open class SyntaxErrorException : Exception()
