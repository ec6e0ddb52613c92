/*
 * Chooses whether a menu entry is shown by its text label or by its image.
 */
package xyz.privevik.app.base.data

enum class MenuDisplayType {
    TEXT,
    IMAGE
}
