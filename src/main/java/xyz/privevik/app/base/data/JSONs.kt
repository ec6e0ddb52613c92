/*
 * Reads application.json fully as UTF-8 text, closing the stream through use, then parses it with
 * Gson into the requested type.
 */
package xyz.privevik.app.base.data

import com.google.gson.Gson

class JSONs : Applications {
    override val filePath = "application.json"

    override fun <T : Any> load(clazz: Class<T>): T {
        return Gson().fromJson(String(getResourceAsStream().use { it.readBytes() }, Charsets.UTF_8), clazz)
    }
}
