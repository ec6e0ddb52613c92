/*
 * Captures List<Classify?>? as a full generic type for Gson parsing.
 */
package xyz.privevik.app.base

import com.welberen.app.common.bean.Classify
import com.google.gson.reflect.TypeToken

class ClassifyTypeToken : TypeToken<List<Classify?>?>()
