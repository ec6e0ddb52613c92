package xyz.privevik.app.base

/**
 * HTML5相关参数
 */
data class Html5EventData(
    var javaClass: String? = null,//处理此事件的java类路径
    var type: Html5EventType? = null,//html事件类型
    var login: Boolean = false,//是否登录
    var javaExtra: MutableMap<String, String>? = null//java中处理该事件返回给h5页面的额外参数
)
