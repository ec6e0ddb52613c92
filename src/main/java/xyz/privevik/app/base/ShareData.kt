/*
 * Holds an optional link, image, title and text for a share, all null by default.
 */
package xyz.privevik.app.base

data class ShareData(
        var url: String? = null,

        var img: String? = null,

        var title: String? = null,

        var content: String? = null
)
