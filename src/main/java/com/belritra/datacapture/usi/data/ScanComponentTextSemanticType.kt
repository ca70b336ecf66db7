package com.belritra.datacapture.usi.data

/**
 * The meaning of a text component. The code names no value; a definition without one leaves the
 * semantics to the engine (null).
 */
enum class ScanComponentTextSemanticType
