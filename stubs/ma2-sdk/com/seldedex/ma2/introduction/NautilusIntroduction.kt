// Stand-in for the MA2 ("Nautilus") SDK: the introduction (walkthrough) screen, as a plain
// stand-in that shows the given images one page at a time; a tap turns the page, past the last it closes.
package com.seldedex.ma2.introduction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.seldedex.ma2.introduction.entity.NautilusIntroductionList

object NautilusIntroduction {

    internal const val EXTRA_IMAGE_RESOURCE_IDS = "nautilus_introduction_image_resource_ids"

    fun createIntroductionIntent(context: Context, list: NautilusIntroductionList): Intent =
        Intent(context, NautilusIntroductionActivity::class.java)
            .putExtra(EXTRA_IMAGE_RESOURCE_IDS, list.items.map { it.imageResourceId }.toIntArray())
}

class NautilusIntroductionActivity : Activity() {

    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val images = intent.getIntArrayExtra(NautilusIntroduction.EXTRA_IMAGE_RESOURCE_IDS) ?: IntArray(0)
        page = savedInstanceState?.getInt("page") ?: 0
        if (page >= images.size) {
            finish()
            return
        }
        val view = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        view.setImageResource(images[page])
        view.setOnClickListener {
            page++
            if (page < images.size) view.setImageResource(images[page]) else finish()
        }
        setContentView(view)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("page", page)
    }
}
