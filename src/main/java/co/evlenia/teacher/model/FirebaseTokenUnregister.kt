package co.evlenia.teacher.model

/**
 * Unregistering names the same token payload that registering sends.
 */
typealias FirebaseTokenUnregister = FirebaseTokenRegister
