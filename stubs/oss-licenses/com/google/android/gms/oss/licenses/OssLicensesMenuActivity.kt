// Stand-in for Google Play services' open-source licences screen (play-services-oss-licenses, whose
// Gradle plugin generates the licence list): it lists the app's raw resource "third_party_licenses",
// one library and its licence a line, under the title set with setActivityTitle.
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class OssLicensesMenuActivity : AppCompatActivity() {

    companion object {
        private var activityTitle: String? = null

        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityTitle?.let { title = it }
        val id = resources.getIdentifier("third_party_licenses", "raw", packageName)
        val lines = if (id == 0) emptyList() else {
            resources.openRawResource(id).bufferedReader().use { it.readLines() }.filter { it.isNotBlank() }
        }
        val padding = (16 * resources.displayMetrics.density).toInt()
        setContentView(ListView(this).apply {
            addHeaderView(TextView(context).apply {
                text = title
                textSize = 20f
                setPadding(padding, padding, padding, padding)
            }, null, false)
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, lines)
        })
    }
}
