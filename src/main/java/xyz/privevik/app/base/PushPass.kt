package xyz.privevik.app.base

/**
 * push 渠道
 */
enum class PushPass {
    // 个推
    GET_TUI,
    // 信鸽
    CARRIER_PIGEON,
    // 微信公众号
    WE_CHAR_PUBLIC
}
