package xyz.privevik.app.base

/**
 * 推送
 */
data class Push(
        var cid: String,
        var token: String,
        var pass: PushPass
)
