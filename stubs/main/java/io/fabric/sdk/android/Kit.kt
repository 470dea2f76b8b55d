// Stand-in for Fabric's Kit type (the Fabric SDK is served by no registry): only what the app calls.
package io.fabric.sdk.android

/** A service that [Fabric.with] starts. */
abstract class Kit
