/*
 * Captures List<Keyword?>? as a full generic type for Gson parsing.
 */
package xyz.privevik.app.base

import com.google.gson.reflect.TypeToken

class VideoSearchRecommendsTypeToken : TypeToken<List<Keyword?>?>()
