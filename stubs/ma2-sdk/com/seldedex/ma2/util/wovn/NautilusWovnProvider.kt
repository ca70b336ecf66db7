// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: the hook for the WOVN
// website-translation service. The app sets no plugin, so the SDK's web views load pages as they are.
package com.seldedex.ma2.util.wovn

/** The WOVN translation plugin the SDK's web views would use. */
open class NautilusWovnPlugin

/** Implemented by the application to give the SDK its WOVN plugin, if any. */
interface NautilusWovnProvider {
    var nautilusWovnPlugin: NautilusWovnPlugin?
}
