package com.amplitude

/** A layer's drawing failed while it was recorded; [cause] is what it threw. */
class RenderException(cause: Exception) : Exception("Recording a layer failed: $cause", cause)
