package xyz.privevik.app.base

import java.io.Serializable

//用户手机号的账户
data class LoginAc (
        var phone : String = "",//手机号
        var uid : String = "",
        var nickName : String = "",
        var gender : String = "",
        var headImg: String = "",
        var finalType : String = "",//最后一次登录的类型
        var bind: Boolean = false//是否绑定
) : Serializable
