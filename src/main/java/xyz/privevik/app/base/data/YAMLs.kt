/*
 * Parses application.yml with SnakeYAML straight into the requested class, and use closes the
 * stream afterwards.
 */
package xyz.privevik.app.base.data

import org.yaml.snakeyaml.Yaml

class YAMLs : Applications {
    override val filePath = "application.yml"

    override fun <T : Any> load(clazz: Class<T>): T {
        return getResourceAsStream().use { Yaml().loadAs(it, clazz) }
    }
}
