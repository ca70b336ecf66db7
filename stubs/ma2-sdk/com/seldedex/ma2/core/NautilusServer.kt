// Stand-in for the MA2 ("Nautilus") SDK's server, which cannot be had: its data is JSON shipped in
// stubs/ma2-sdk/resources/ma2sdk/<name>.json (edit it to change what the "server" answers), read
// from the class path. The SDK parts compute their answers from it.
package com.seldedex.ma2.core

import org.json.JSONObject

internal object NautilusServer {

    /** Data sets whose content replaces the shipped file, by name (tests vary the answers so). */
    val replaced = mutableMapOf<String, String>()

    /** The server data set [name]; throws when it is missing or not JSON, as a failed call would. */
    fun load(name: String): JSONObject {
        replaced[name]?.let { return JSONObject(it) }
        val stream = NautilusServer::class.java.getResourceAsStream("/ma2sdk/$name.json")
            ?: throw java.io.IOException("no server data ma2sdk/$name.json")
        return JSONObject(stream.bufferedReader(Charsets.UTF_8).use { it.readText() })
    }
}
