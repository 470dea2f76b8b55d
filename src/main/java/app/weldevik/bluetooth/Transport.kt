package app.weldevik.bluetooth

// Transport: Base class for transport types
abstract class Transport
