/*
 * Loads the application configuration the first time it is asked for, then returns the same cached
 * object.
 */
package xyz.privevik.app.base.data

import android.util.Log

object ApplicationReal {

    private var applicationConfig: ApplicationConfig? = null;

    fun applicationConfig(): ApplicationConfig {
        if (null != applicationConfig) {
            return applicationConfig as ApplicationConfig
        }
        // YAML is tried first, and any failure there falls back to the JSON source; if that also
        // throws, the exception escapes and nothing is cached.
        applicationConfig = try {
            YAMLs().loadByApplication()
        } catch (e: Exception) {
            Log.d("Read applicationConfig", e.message ?: "No msg")
            JSONs().loadByApplication()
        }
        return applicationConfig as ApplicationConfig;
    }

}
