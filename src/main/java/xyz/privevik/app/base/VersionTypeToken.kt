package xyz.privevik.app.base

import com.welberen.app.common.bean.VersionBean
import com.google.gson.reflect.TypeToken

/**
 * Gson 版本
 */
class VersionTypeToken : TypeToken<VersionBean>()
