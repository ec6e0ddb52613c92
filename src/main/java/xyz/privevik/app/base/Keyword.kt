/*
 * Holds one keyword string, which defaults to empty text.
 */
package xyz.privevik.app.base

data class Keyword(
    var content: String = ""
)
