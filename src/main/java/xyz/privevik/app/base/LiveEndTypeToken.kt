/*
 * Captures CourseSubsection as a type token for Gson parsing.
 */
package xyz.privevik.app.base

import com.google.gson.reflect.TypeToken

class LiveEndTypeToken : TypeToken<CourseSubsection>()
