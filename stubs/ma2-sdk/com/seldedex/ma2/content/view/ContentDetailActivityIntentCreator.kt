// Stand-in for the MA2 ("Nautilus") SDK: the hook through which the app builds the intent of a
// content's detail screen.
package com.seldedex.ma2.content.view

import android.content.Context
import android.content.Intent

interface ContentDetailActivityIntentCreator {
    fun createContentDetailActivityIntent(context: Context, content: ContentForView): Intent
}
