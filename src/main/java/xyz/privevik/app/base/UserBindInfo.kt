/*
 * Holds a user's nickname, gender and head image for binding, each nullable and null by default.
 */
package xyz.privevik.app.base

data class UserBindInfo(
        var nickName: String? = null,
        var gender: Gender? = null,
        var headImg: String? = null
)
