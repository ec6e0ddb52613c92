/*
 * Describes a configuration source. Each implementation names a resource file and parses its
 * stream into the requested class. loadByApplication applies that parsing to ApplicationConfig.
 */
package xyz.privevik.app.base.data

import com.welberen.app.base.PropertiesUtils
import java.io.InputStream

interface Applications {

    val filePath: String

    /**
     * 获取配置文件输入流
     */
    fun getResourceAsStream(): InputStream = PropertiesUtils.getResourceAsStream(filePath);

    /**
     * 配置文件读取
     */
    fun <T : Any> load(clazz: Class<T>): T

    /**
     * 加载应用配置
     */
    fun loadByApplication(): ApplicationConfig = load(ApplicationConfig::class.java)
}
