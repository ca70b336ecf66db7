// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: its router. Routes are
// registered as patterns such as "individual_active_coupon:${coupon_id}:${exchange_id}"; a path
// is matched against them, the placeholders filling the parameter map, and the route's handler
// opens the screen.
package com.seldedex.ma2.appnavigation

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavGraphBuilder
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.tools.logging.Plank

object NautilusNavigation {

    /** Builds what a route opens: an activity's intent, a fragment or a navigation destination. */
    interface Handler {
        fun createIntent(context: Context, parameters: Map<String, String>): Intent? = null
        fun createFragment(parameters: Map<String, String>): Fragment? = null
        fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, destId: Int) {}
    }

    private class Route(val pattern: String, val handler: Handler) {
        val names = mutableListOf<String>()
        /** Literal characters: with several matches the most specific route wins. */
        var literalLength = 0
        val regex: Regex

        init {
            val placeholder = Regex("""\$\{([^}]+)\}""")
            val text = StringBuilder()
            var last = 0
            val found = placeholder.findAll(pattern).toList()
            found.forEachIndexed { index, match ->
                val literal = pattern.substring(last, match.range.first)
                literalLength += literal.length
                text.append(Regex.escape(literal))
                names += match.groupValues[1]
                // The last placeholder at the end takes the rest of the path, colons included
                // (a URL); the others take one colon-separated part.
                val takesRest = index == found.lastIndex && match.range.last == pattern.lastIndex
                text.append(if (takesRest) "(.+)" else "([^:]+)")
                last = match.range.last + 1
            }
            val tail = pattern.substring(last)
            literalLength += tail.length
            text.append(Regex.escape(tail))
            regex = Regex(text.toString())
        }

        fun match(path: String): Map<String, String>? {
            val result = regex.matchEntire(path) ?: return null
            return names.zip(result.groupValues.drop(1)).toMap()
        }
    }

    private val routes = mutableListOf<Route>()

    fun initialize(application: Application) {
        NautilusApp.trackActivities(application)
    }

    /** Registers [handler] for [pattern]; a pattern registered again gets the new handler. */
    @Synchronized
    fun register(pattern: String, handler: Handler) {
        routes.removeAll { it.pattern == pattern }
        routes += Route(pattern, handler)
    }

    @Synchronized
    private fun find(path: String): Pair<Route, Map<String, String>>? =
        routes.mapNotNull { route -> route.match(path)?.let { route to it } }
            .maxByOrNull { it.first.literalLength }

    fun navigate(path: String): Boolean = navigate(path, emptyMap())

    /**
     * Asks the current bottom-navigation host first, then opens the route's activity, else its
     * fragment over the current activity. [params] are added to the route's parameters. Returns
     * whether the path was handled.
     */
    fun navigate(path: String, params: Map<String, String>): Boolean {
        val activity = NautilusApp.currentActivity
        if ((activity as? NautilusBottomNavigationViewHost)?.navigate(path) == true) return true
        return open(activity ?: NautilusApp.application, path, params)
    }

    /** Opens the route of [path] from [context], without asking a bottom-navigation host. */
    fun navigate(context: Context, path: String): Boolean = open(context, path, emptyMap())

    private fun open(context: Context, path: String, params: Map<String, String>): Boolean {
        val (route, parameters) = find(path) ?: run {
            Plank.d("NautilusNavigation: no route for $path")
            return false
        }
        val all = parameters + params
        val intent = route.handler.createIntent(context, all)
        if (intent != null) {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        }
        val host = context as? FragmentActivity ?: return false
        val fragment = route.handler.createFragment(all) ?: return false
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment)
            .addToBackStack(path)
            .commitAllowingStateLoss()
        return true
    }

    /** Lets the route of [path] add its destination [destId] to the graph being built. */
    fun addFragmentDestination(builder: NavGraphBuilder, path: String, destId: Int) {
        val (route, _) = find(path) ?: run {
            Plank.e("NautilusNavigation: no route for tab screen $path")
            return
        }
        route.handler.addFragmentDestination(builder, destId)
    }
}

/** Implemented by the activity with the bottom navigation: selects the tab that shows [path]. */
interface NautilusBottomNavigationViewHost {
    fun navigate(path: String): Boolean
}
