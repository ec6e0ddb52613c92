/*
 * Gathers top-level helpers and extension functions that the app's activities, fragments and
 * dialogs call instead of holding this logic themselves. Most helpers build a server URL from
 * BaseActionHelper.getUrl() plus a fixed path, tag the request with the calling activity, and hand
 * the parsed result to a lambda; the extensions then drive views, dialogs and navigation from
 * those results. The login helpers form a chain: sanYan runs the one-key login SDK, sanYanLast
 * turns its token into a decrypted phone number, and sanYanLastA or getPhoneBind use that number,
 * with loginAc.bind deciding between binding a third-party account and falling back to phone
 * login. Several screens only finish their setup once queryClassifyListData has loaded the
 * category list.
 */
package xyz.privevik.app.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.IdRes
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.welberen.app.base.BaseAppActivity
import com.welberen.app.base.CallbackFace
import com.welberen.app.base.Clicks
import com.welberen.app.base.PropertiesUtils
import com.welberen.app.common.AccountLogic
import com.welberen.app.common.AppConfig
import com.welberen.app.common.LocationManager
import com.welberen.app.common.bean.Classify
import com.welberen.app.common.bean.DiscountBeanCalculation
import com.welberen.app.common.bean.InfoEty
import com.welberen.app.common.bean.ItemDetilBean
import com.welberen.app.common.bean.User
import com.welberen.app.common.bean.UserEty
import com.welberen.app.common.bean.VersionBean
import com.welberen.app.common.bean.VideoEty
import com.welberen.app.common.http.ActionHelper
import com.welberen.app.common.http.BaseActionHelper
import com.welberen.app.common.http.OkHttpUtils
import com.welberen.app.common.http.TextCallback
import com.welberen.app.common.payUtils.AbstractPayClassLivePopupDialog
import com.welberen.app.common.payUtils.AliPayUtils
import com.welberen.app.common.payUtils.PayWeiXinUtils
import com.welberen.app.main.activity.LoginActivity
import com.welberen.app.main.activity.LoginTwoStageActivity
import com.welberen.app.main.activity.MainActivity
import com.welberen.app.main.activity.StartActivity
import com.welberen.app.utils.APKVersionCodeUtils
import com.welberen.app.utils.AppUtil
import com.welberen.app.utils.DataUtil
import com.welberen.app.utils.FileUtil
import com.welberen.app.utils.JudgeUtils
import com.welberen.app.utils.PermissionUtils
import com.welberen.app.utils.StatusBarUtil
import com.welberen.app.utils.ToastUtil
import com.welberen.app.utils.log.LogUtils
import com.welberen.app.view.commonview.activity.VideoReleaseActivity
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity
import com.welberen.app.view.home.activity.VideoDetailsActivity
import com.welberen.app.view.home.fragment.LiveCourseCollegeListFragment
import com.welberen.app.view.home.fragment.LiveCourseListFragment
import com.welberen.app.view.mine.activity.ModifyInfoActivity
import com.welberen.app.view.mine.activity.MyHobbyActivity
import com.welberen.app.view.mine.fragment.LiveLearnFragment
import com.welberen.app.view.videochoose.TCVideoChooseActivity
import com.welberen.app.widget.dialog.InstalDialog
import com.welberen.app.widget.dialog.PromptDialog
import com.welberen.app.widget.dialog.StatisticsDialog
import com.welberen.app.widget.dialog.UpdateDialog
import com.welberen.app.widget.tablayout.TabLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.chuanglan.shanyan_sdk.utils.DES
import com.github.pagehelper.PageInfo
import com.google.gson.reflect.TypeToken
import com.maning.updatelibrary.InstallUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tsy.sdk.myokhttp.response.IResponseHandler

import java.io.Serializable
import java.lang.reflect.Type
import java.util.HashMap
import java.util.LinkedHashMap

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Path prefix shared by liveBroadcast, liveEnd and liveBig; each appends an action segment and the
 * subsection id, e.g. id 42 gives "/live/course/subsection/end/42" for liveEnd.
 */
const val COURSE_SUBSECTION_URI = "/live/course/subsection"
const val URL_PARAM_SPLIT = "&"
const val USER_STATISTICS_TODAY_COMPLETE_BASE = false
/**
 * Root of the web pages bundled in the APK's assets; getWidgetPath only prepends it, so uri should
 * begin with "/".
 */
const val WIDGET = "file:///android_asset/widget"

/**
 * 本地网页组件路径
 */
fun getWidgetPath(uri: String): String {
    // Plain concatenation with no separator added, e.g. "/index.html" becomes WIDGET followed by
    // "/index.html".
    return WIDGET + uri
}

/**
 * 拼接url参数
 */
fun Map<String, String>?.urlParam(): String {
    // Each entry is prefixed with URL_PARAM_SPLIT, so {a=1, b=2} yields "&a=1&b=2", ready to
    // follow an existing query parameter; keys and values are concatenated as given, and a null or
    // empty map yields "".
    var s = ""
    if (this == null) return ""
    for ((key, value) in this) {
        s = s + URL_PARAM_SPLIT + key + "=" + value
    }
    return s
}

/**
 * 本地网页组件路由路径（带登录token）
 */
fun getWidgetPathRoute(uri: String, param: Map<String, String>? = null): String {
    // The result has the shape WIDGET + "/index.html?token=<login token>&k=v…#/<uri>": the token
    // is always the first query parameter, which is why urlParam output starts with "&", and uri
    // sits after "#/" as the page's route.
    return getWidgetPath("/index.html?token=" + AccountLogic.getLoginToken() + param.urlParam() + "#/" + uri)
}

/**
 * 打开本地网页组件路由
 */
fun Activity.toWidgetPathRoute(uri: String, param: Map<String, String>? = null) {
    // Opens WebPageModule with the composed route under the "startUrl" extra; the token is read at
    // call time, so the route carries whatever AccountLogic returns at that moment.
    val intent = Intent(this, WebPageModule::class.java)
    intent.putExtra("startUrl", getWidgetPathRoute(uri, param))
    startActivity(intent)
}

/**
 * Single-argument overload that forwards null params, giving a route whose only query parameter is
 * the token.
 */
fun Activity.toWidgetPathRoute(uri: String) {
    toWidgetPathRoute(uri, null)
}

/**
 * 拼接地址（省市相同时只显示一次）
 */
val ItemDetilBean.address: String
    get() {
        // Missing region parts become "", so the address never contains the text "null".
        val province = region?.province?.name ?: ""
        var city = region?.city?.name ?: ""
        val provinceCity = province + city
        // City is printed alone only when province and city are both non-empty and equal;
        // otherwise the two are joined, e.g. province "A", city "A" gives "A", while province "A",
        // city "B" gives "AB".
        if (!(province.isNotEmpty() && city.isNotEmpty() && province == city)) {
            city = provinceCity
        }
        var detailedAddress = album.detailedAddress ?: ""
        // A detailed address containing 省 or 市 is dropped entirely, leaving just the province/city
        // text and the county.
        if (detailedAddress.contains("省") || detailedAddress.contains("市")) {
            detailedAddress = ""
        }
        // Final order is the chosen province/city text, then the county, then the detailed
        // address.
        return city + (region?.county?.name ?: "") + detailedAddress
    }

/**
 * 输出textView中的String重新格式化（类名）
 */
fun TextView.friendNameFormat() {
    // Reads the current text, uses it as a format pattern and writes the formatted string back
    // into the same view.
    val text = text.toString()
    this.text = text.friendNameFormat()
}

/**
 * 输出textView中的String重新格式化（类名）
 */
fun View.friendNameFormat() {
    (this as? TextView)?.friendNameFormat()
}

/**
 * 输出textView中的String重新格式化（类名）
 */
fun View.friendNameFormat(@IdRes id: Int) {
    // Looks up the child by id and formats it only if it turns out to be a TextView, through the
    // View overload.
    val view = findViewById<View>(id)
    view.friendNameFormat()
}

/**
 * 输出textView中的String重新格式化（类名）
 */
fun BaseViewHolder.friendNameFormat(@IdRes id: Int) {
    // Same as the View overload, but the view comes from the adapter's holder.
    val view = getView<View>(id)
    view.friendNameFormat()
}

/**
 * 输出textView中的String重新格式化（类名）
 */
fun friendNameFormat(activity: Activity, @IdRes id: Int) {
    // Activity variant; the id is resolved against the activity's whole content view.
    val view = activity.findViewById<View>(id)
    view.friendNameFormat()
}

/**
 * 输出textView中的String重新格式化（类名）
 */
fun String.friendNameFormat(): String {
    // The receiver is the pattern and AppConfig.FRIEND_NAME its only argument, so "Add %s" becomes
    // "Add " plus that name; text without a placeholder comes back unchanged, and a literal
    // percent sign must be written "%%" or String.format throws.
    return String.format(this, AppConfig.FRIEND_NAME)
}

/**
 * 点播视频搜索推荐
 */
fun videoSearchRecommends(activity: Activity, body: (Array<String>) -> Unit) {
    // Maps each returned Keyword to its content, so body receives a plain array of suggestion
    // strings in the order the server sent them.
    videoSearchRecommendsHandler(activity, object : ObjectCallback<List<Keyword>>(activity) {
        override fun onSuccessed(response: List<Keyword>) {
            body(response.map { it.content }.toTypedArray())
        }

        override fun getType(): Type {
            // TypeToken keeps the List<Keyword> generic type so the callback can build Keyword
            // objects rather than untyped entries.
            return object : TypeToken<List<Keyword>>() {}.type
        }
    })
}

fun videoSearchRecommendsHandler(activity: Activity, responseHandler: IResponseHandler) {
    // Lower-level variant used by videoSearchRecommends; any IResponseHandler can be passed in,
    // and the request is tagged with the activity like every request in this file.
    OkHttpUtils
            .getInstance(activity)
            .delete()
            .url(BaseActionHelper.getUrl() + "/keyword/video/searchRecommend/s")
            .tag(activity)
            .enqueue(responseHandler)
}

/**
 * 成为老师提醒
 */
fun upgradeTeacherTip(activity: Activity, body: (String) -> Unit) {
    // Fetches a server-configured string and passes it unchanged to body; giveName,
    // appStartGreetings and queryCustomerPhone follow the same fetch-and-forward pattern with
    // different paths.
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/global/config/upgrade/teacher/tip")
            .tag(activity)
            .enqueue(object : StringObjectCallback(activity) {
                override fun onSuccessed(response: String) {
                    body(response)
                }
            })
}

/**
 * 赠送名称
 */
fun giveName(activity: Activity, body: (String) -> Unit) {
    // The returned name is later substituted into a text pattern by VideoDetailsActivity.giveName.
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/config/give/name")
            .tag(activity)
            .enqueue(object : StringObjectCallback(activity) {
                override fun onSuccessed(response: String) {
                    body(response)
                }
            })
}

/**
 * 微信注册登陆关闭
 */
fun signInProhibitWeChat(activity: Activity, body: (Boolean) -> Unit) {
    // body receives true when the server reports WeChat sign-in as switched off; weChatClose uses
    // this to hide the WeChat entry.
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/global/config/sign/in/prohibit/we/chat")
            .tag(activity)
            .enqueue(object : BooleanObjectCallback(activity) {
                override fun onSuccessed(response: Boolean) {
                    body(response)
                }
            })
}

/**
 * 用户信息
 */
fun queryUser(activity: Activity, body: (User) -> Unit) {
    // Delegates to ActionHelper.queryUser; getType names User so the response is built as that
    // class.
    ActionHelper.queryUser(activity, object : ObjectCallback<User>(activity) {
        override fun onSuccessed(response: User) {
            body(response)
        }

        override fun getType(): Type {
            return User::class.java
        }
    })
}

/**
 * 版本切换是否弹框
 */
fun appUpdateTip(activity: Activity, body: (Boolean) -> Unit) {
    // The flag decides, inside aVersion, between showing a dialog and installing or downloading
    // without one.
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/global/config/app/update/tip")
            .tag(activity)
            .enqueue(object : BooleanObjectCallback(activity) {
                override fun onSuccessed(response: Boolean) {
                    body(response)
                }
            })
}

/**
 * 启动问候语
 */
fun appStartGreetings(activity: Activity, body: (String) -> Unit) {
    // The greeting text is shown in a PromptDialog by the Activity.appStartGreetings extensions
    // further down.
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/global/config/app/start/greetings")
            .tag(activity)
            .enqueue(object : StringObjectCallback(activity) {
                override fun onSuccessed(response: String) {
                    body(response)
                }
            })
}

/**
 * 文件上传
 * failed runs when the upload fails, so that the caller can close what it opened for it.
 */
fun uploadFile(activity: Activity, files: String, body: (String) -> Unit, failed: () -> Unit) {
    // body receives the server's string response on success; on error the code and message are
    // ignored and only failed runs.
    ActionHelper.uploadFile(activity, files, object : StringObjectCallback(activity) {
        override fun onSuccessed(response: String) {
            body(response)
        }

        override fun onErrored(code: String?, message: String?) {
            failed()
        }
    })
}

/**
 * 隐藏
 */
fun View.gone() {
    // GONE, unlike INVISIBLE, also gives up the view's layout space.
    visibility = View.GONE
}

/**
 * 禁止app字体随系统变化
 */
fun <T : Application> T.fontSetToDefaults() {
    // A fresh Configuration after setToDefaults has fontScale 1, so the app's resources draw text
    // at the default size whatever the system font setting; every other field of that
    // configuration is reset to its default as well.
    val res: Resources = this.resources
    val config = Configuration()
    config.setToDefaults()
    res.updateConfiguration(config, res.displayMetrics)
}

/**
 * 获取注册完善信息配置
 */
fun registrationCompletionImprovementInformation(activity: Activity, body: (RegistrationCompletionImprovementInformation?) -> Unit) {
    // Sent as POST; the nullable type lets body receive null, while registerInfo treats the value
    // as required.
    OkHttpUtils
            .getInstance(activity)
            .post()
            .url(BaseActionHelper.getUrl() + "/config/RCI")
            .tag(activity)
            .enqueue(object : ObjectCallback<RegistrationCompletionImprovementInformation?>(activity) {
                override fun getType(): Type {
                    // The TypeToken names the non-null class, while the callback's type argument
                    // stays nullable.
                    return object : TypeToken<RegistrationCompletionImprovementInformation>() {}.type
                }

                override fun onSuccessed(response: RegistrationCompletionImprovementInformation?) {
                    body(response)
                }
            })
}

fun recommendEnLikeAndTime(activity: Activity, pageNum: Int? = null,
                           callback: com.welberen.app.common.http.ObjectCallback<PageInfo<VideoEty>>) {
    // pageNum is sent only when given; LinkedHashMap keeps the parameters in insertion order.
    val params = LinkedHashMap<String, String>()
    pageNum?.let { params["pageNum"] = "$it" }
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/video/recommend/recommend/en/like/and/time")
            .params(params)
            .tag(activity)
            .enqueue(callback)
}

fun recommendEnLikeAndTimes(activity: Activity, pageNum: Int? = null,
                            userId: Int? = null, callback: com.welberen.app.common.http.ObjectCallback<PageInfo<VideoEty>>) {
    // Same endpoint as recommendEnLikeAndTime, additionally sending userId when supplied; null
    // arguments are simply left out, e.g. pageNum 2 with userId null sends only pageNum=2.
    val params = LinkedHashMap<String, String>()
    pageNum?.let { params["pageNum"] = "$it" }
    userId?.let { params["userId"] = "$it" }
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/video/recommend/recommend/en/like/and/time")
            .params(params)
            .tag(activity)
            .enqueue(callback)
}

/**
 * 获取用户统计提示信息
 */
fun queryUserStatisticsToday(activity: Activity, body: (UserStatisticsBase) -> Unit) {
    // A class literal is enough for getType here because UserStatisticsBase is not generic.
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/user/statistics/tip/sys/conf")
            .tag(activity)
            .enqueue(object : ObjectCallback<UserStatisticsBase>(activity) {
                override fun onSuccessed(response: UserStatisticsBase) {
                    body(response)
                }

                override fun getType(): Type {
                    return UserStatisticsBase::class.java
                }
            })
}

/**
 * 获取用户统计完成提示信息
 */
fun queryUserStatisticsTodayComplete(activity: Activity, body: (StatisticsTipComplete) -> Unit) {
    // The result feeds userStatisticsTodayComplete, which destructures it into base, list and
    // content.
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/user/statistics/tip/complete/sys/conf")
            .tag(activity)
            .enqueue(object : ObjectCallback<StatisticsTipComplete>(activity) {
                override fun onSuccessed(response: StatisticsTipComplete) {
                    body(response)
                }

                override fun getType(): Type {
                    return StatisticsTipComplete::class.java
                }
            })
}

/**
 * 客户电话
 */
fun queryCustomerPhone(activity: Activity, body: (String) -> Unit) {
    // The number feeds callPhone in the customer-service helpers further down.
    OkHttpUtils
            .getInstance(activity)
            .get()
            .url(BaseActionHelper.getUrl() + "/config/customer/phone")
            .tag(activity)
            .enqueue(object : StringObjectCallback(activity) {
                override fun onSuccessed(response: String) {
                    body(response)
                }
            })
}

/**
 * 开始直播
 */
fun liveBroadcast(activity: Activity, id: Long, body: (CourseSubsection) -> Unit) {
    // POSTs the broadcast action for the subsection id; body receives the returned
    // CourseSubsection.
    OkHttpUtils
            .getInstance(activity)
            .post()
            .url(BaseActionHelper.getUrl() + "$COURSE_SUBSECTION_URI/broadcast/$id")
            .tag(activity)
            .enqueue(object : ObjectCallback<CourseSubsection>(activity) {
                override fun onSuccessed(response: CourseSubsection) {
                    body(response)
                }

                override fun getType(): Type {
                    return object : TypeToken<CourseSubsection>() {}.type
                }
            })
}

/**
 * 结束直播
 */
fun liveEnd(activity: Activity, id: Long, body: (CourseSubsection) -> Unit) {
    // Mirrors liveBroadcast with the end action and the same response type.
    OkHttpUtils
            .getInstance(activity)
            .post()
            .url(BaseActionHelper.getUrl() + "$COURSE_SUBSECTION_URI/end/$id")
            .tag(activity)
            .enqueue(object : ObjectCallback<CourseSubsection>(activity) {
                override fun onSuccessed(response: CourseSubsection) {
                    body(response)
                }

                override fun getType(): Type {
                    return object : TypeToken<CourseSubsection>() {}.type
                }
            })
}

/**
 * 直播大班
 */
fun liveBig(activity: Activity, id: Long, body: (Boolean) -> Unit) {
    // POSTs the big-class action for the subsection id and hands the returned flag to body.
    OkHttpUtils
            .getInstance(activity)
            .post()
            .url(BaseActionHelper.getUrl() + "$COURSE_SUBSECTION_URI/live/big/$id")
            .tag(activity)
            .enqueue(object : ObjectCallback<Boolean>(activity) {
                override fun onSuccessed(response: Boolean) {
                    body(response)
                }

                override fun getType(): Type {
                    return Boolean::class.java
                }
            })
}

/**
 * 更新推送ID
 */
fun updatePush(activity: Activity, info: Push, body: () -> Unit = {}) {
    // Sends the push cid, token and pass fields of info; body takes no arguments and runs only on
    // success.
    ActionHelper.updatePush(activity, info.cid, info.token, info.pass, object : StringObjectCallback(activity) {
        override fun onSuccessed(response: String) {
            body()
        }
    })
}

/**
 * Two-argument calls resolve to this overload, which supplies an empty body.
 */
fun updatePush(activity: Activity, info: Push) {
    updatePush(activity, info, {})
}

/**
 * 分享视频
 */
fun shareWeChatVideo(activity: Activity, videoId: Long, body: (String) -> Unit) {
    // POSTs the shared video's id to the statistics endpoint; the one-argument overload below
    // ignores the response.
    OkHttpUtils
            .getInstance(activity)
            .post()
            .url(BaseActionHelper.getUrl() + "/user/statistics/tip/share/video/wx/$videoId")
            .tag(activity)
            .enqueue(object : StringObjectCallback(activity) {
                override fun onSuccessed(response: String) {
                    body(response)
                }
            })
}

fun shareWeChatVideo(activity: Activity, videoId: Long) {
    shareWeChatVideo(activity, videoId) {}
}

/**
 * 进入今日完成弹窗
 */
fun userStatisticsTodayComplete(mActivity: Activity) {
    // Skipped entirely when JudgeUtils.isBMHApp() is true; otherwise the dialog opens only when
    // the returned base.tip is false.
    if (!JudgeUtils.isBMHApp()) {
        // Destructuring needs StatisticsTipComplete to provide component1 to component3 in the
        // order base, list, content.
        queryUserStatisticsTodayComplete(mActivity) { (base, list, content) ->
            if (!base.tip) {
                StatisticsDialog(mActivity, true, content, list, null).show()
            }
        }
    }
}

/**
 * 今日启动应用
 */
fun toDayStartApp(activity: Activity, body: (String) -> Unit) {
    // POSTs the day's app start; toDayStartApp(activity) below ignores the response.
    OkHttpUtils
            .getInstance(activity)
            .post()
            .url(BaseActionHelper.getUrl() + "/user/statistics/tip/to/day/start/app")
            .tag(activity)
            .enqueue(object : StringObjectCallback(activity) {
                override fun onSuccessed(response: String) {
                    body(response)
                }
            })
}

fun toDayStartApp(activity: Activity) {
    toDayStartApp(activity) {}
}

/**
 * 初始化刷新配置
 */
public fun initRefresh() {
    // Registers process-wide default header and footer factories, so it should run before any
    // SmartRefreshLayout is built; layouts without their own header or footer then get the classic
    // styles.
    SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
    SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
}

fun queryAllVideo(activity: Activity, params: Map<String, String>, responseHandler: IResponseHandler) {
    // Posts the given params as they are; the overload below is the one that fills them.
    OkHttpUtils.getInstance(activity)
            .post()
            .url(BaseActionHelper.getUrl() + "/videoquery/all/select")
            .tag(activity)
            .params(params)
            .enqueue(responseHandler)
}

fun queryAllVideo(activity: Activity, pageNum: Int, pageSize: Int, classfyIds: String, responseHandler: IResponseHandler) {
    val params = HashMap<String, String>()
    params["pageNum"] = pageNum.toString()
    params["pageSize"] = pageSize.toString()

    // Empty classfyIds means all categories: the category list is fetched first and the video
    // search starts only inside its callback, so when the category request fails no video query is
    // sent at all.
    if (DataUtil.isEmpty(classfyIds)) {
        // 未指定分类时查询全部分类
        queryClassifyListData(activity) { classifies ->
            var stringBuilder = StringBuilder()
            for (classify in classifies) {
                // For category ids 3 and 5 this builds ",3,5", and removePrefix then strips the
                // leading comma to give "3,5"; an empty category list yields "".
                stringBuilder.append(",").append(classify.id)
            }
            stringBuilder = StringBuilder(stringBuilder.removePrefix(","))
            params["classfyIds"] = stringBuilder.toString()
            queryAllVideo(activity, params, responseHandler)
        }
    } else {
        params["classfyIds"] = classfyIds
        queryAllVideo(activity, params, responseHandler)
    }
}

fun AbstractPayClassLivePopupDialog.rebateDef() {
    // Fills the dialog's price fields from the calculated discount; the views are reached through
    // the dialog itself via this@rebateDef.
    rebate(object : CallbackFace<DiscountBeanCalculation> {
        override fun get(info: DiscountBeanCalculation) {
            val paymentInfo = info.paymentInfo
            this@rebateDef.titleTv.text = paymentInfo.title
            this@rebateDef.startTv.text = "¥" + paymentInfo.start
            this@rebateDef.minuTv.text = "-¥" + paymentInfo.bonusDiscount
            // A rebate of exactly 1.0 shows 无折扣; anything else is multiplied by ten and suffixed
            // with 折, e.g. 0.85 shows "8.5" and 0.8 shows "8.0" before the suffix.
            this@rebateDef.rebateTv.text = if (paymentInfo.rebate == 1.0) "无折扣" else (paymentInfo.rebate * 10).toString() + "折"
            this@rebateDef.priceTv.text = "¥" + paymentInfo.payment
            // These rows are only ever hidden here, never shown again, so a reused dialog keeps
            // them hidden.
            if (info.isProhibitCoupon) {
                findViewById<View>(R.id.rd).visibility = View.GONE
            }
            if (info.isProhibitDiscount) {
                findViewById<View>(R.id.discount).visibility = View.GONE
            }
        }
    })
}

fun AbstractPayClassLivePopupDialog.payClick(view: View) {
    // Each branch first obtains an order number through the dialog's own request, then hands it to
    // the matching payment helper.
    when (view.id) {
        R.id.wxpay_mode_iv -> {
            weChat(object : CallbackFace<String> {
                override fun get(orderNo: String) {
                    PayWeiXinUtils(activity).payWeiXin(orderNo)
                }
            })
        }
        R.id.alipay_mode_iv -> {
            aliPay(object : CallbackFace<String> {
                override fun get(orderNo: String) {
                    AliPayUtils(activity).payV2(orderNo)
                }
            })
        }
        else -> return
    }
    // Reached only for the two payment buttons; any other view id returns early and leaves the
    // dialog open.
    dismiss()
}

/**
 * Shared category fetch: back runs only on success, while an error shows a toast of message and
 * code, so every caller's follow-up work is skipped on failure.
 */
fun queryClassifyListData(activity: Activity, back: (List<Classify>) -> Unit) {
    ActionHelper.queryClassifyList(activity, object : com.welberen.app.common.http.ObjectCallback<List<Classify>>(activity) {
        override fun onSuccessed(response: List<Classify>) {
            back(response)
        }

        override fun onErrored(code: String, message: String) {
            ToastUtil.showToast(activity, message + ":" + code)
        }

        override fun getType(): Type {
            return object : TypeToken<List<Classify>>() {}.type
        }
    })
}

/**
 * Hides wxGoTr when signInProhibitWeChat reports true and leaves it untouched otherwise.
 */
fun Activity.weChatClose(wxGoTr: View) {
    signInProhibitWeChat(this) {
        if (it) wxGoTr.gone()
    }
}

/**
 * Inside LoginActivity it sets loginAc.bind to true on every call and starts LoginTwoStageActivity
 * only when go is true; in other activities go true opens phone login through Clicks and go false
 * does nothing. The bind flag later makes getPhoneBind fall back to phone login instead of
 * binding.
 */
fun Activity.toPhoneLogin(go: Boolean = false) {
    if (this is LoginActivity) {
        if (go) LoginTwoStageActivity.start(this, null, this.loginAc)
        this.loginAc.bind = true
    } else {
        if (go) Clicks.phoneLogin(this)
    }
}

/**
 * Lambda adapter over the CallbackFace version: a phone number is passed on unchanged and any
 * failure arrives as an empty string, so callers must treat a blank value as failure.
 */
fun LoginActivity.sanYanLast(callback: (String) -> Unit) {
    sanYanLast(object : CallbackFace<String> {
        override fun get(info: String) {
            callback(info)
        }
    }, {
        callback("")
    })
}

fun LoginActivity.sanYanLast(callback: CallbackFace<String>, errorParam: () -> Unit = {}) {
    // Every failure path funnels through errorTow, which reports the message via error and then
    // runs errorParam.
    val errorTow: (String) -> Unit = {
        error(it)
        errorParam()
    }
    // sanYan delivers the one-key token data; because its error lambda is replaced here, its
    // default of calling toPhoneLogin does not run.
    sanYan(object : CallbackFace<LoginActivity.OneKeyLogin?> {
        override fun get(info: LoginActivity.OneKeyLogin?) {
            // If getPhoneCode returns null the safe call sends nothing, and neither callback nor
            // errorParam runs.
            val getPhone = example.getPhoneCode(info)
            getPhone?.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    Log.e("PPP", "getPhone=")
                    try {
                        Log.e("PPP", "getPhone=-1")
                        // A null body, as on an HTTP error status, throws at the !! and lands in
                        // the catch block, which reports the exception message.
                        val bytes: ByteArray = response.body()!!.bytes()
                        val resp: String = String(bytes, Charsets.UTF_8)
                        Log.e("PPP", "getPhone=0----->$resp")
                        val jsonObject = JSONObject(resp)
                        val code = jsonObject.optInt("code")
                        Log.e("PPP", "getPhone=1")
                        // Only this response code counts as success; any other code reports the
                        // server's "message" field instead.
                        if (code == 200000) {
                            val data = jsonObject.getJSONObject("data")
                            val mobileName = data.optString("mobileName")
                            // mobileName holds the encrypted number; it is decrypted with DES
                            // using AppConfig.SANYAN_APPKEY before reaching callback.
                            val decryptContent: String = DES.decryptDES(mobileName, AppConfig.SANYAN_APPKEY)
                            Log.e("PPP", "getPhone=2")
                            callback.get(decryptContent)
                        } else {
                            val msg = jsonObject.optString("message")
                            errorTow(msg)
                            Log.e("PPP", "getPhone=3")
                        }
                    } catch (e: Exception) {
                        Log.e("PPP", "getPhone=异常：$e")
                        e.printStackTrace()
                        errorTow(if (e.message != null) e.message!! else "错误")
                    }
                }

                // Transport failures are reported with a fixed network-error text.
                override fun onFailure(call: Call<ResponseBody?>, throwable: Throwable) {
                    errorTow("网络异常")
                }
            })
        }
    }, { errorTow(it) })
}

/**
 * Default error handling reports the message and switches to phone login; sanYanLast passes its
 * own handler instead.
 */
fun LoginActivity.sanYan(callback: CallbackFace<LoginActivity.OneKeyLogin?>, errorParam: (String) -> Unit = {
    error(it)
    toPhoneLogin()
}) { //验证SDK初始化
    // The init listener ignores its result, and the authorisation page below is opened without
    // waiting for initialisation to report back.
    OneKeyLoginManager.getInstance().init(applicationContext, AppConfig.SANYAN_APPID, AppConfig.SANYAN_APPKEY, InitListener { _, _ -> })

    // Empty logo path plus fixed vertical offsets for the number field and the login button on the
    // SDK's authorisation page.
    val oneKeyLoginUIConfig = ShanYanUIConfig.Builder()
            .setLogoImgPath("")//logo路径
            .setNumFieldOffsetY(230)
            .setLogBtnOffsetY(280)
            .build()
    OneKeyLoginManager.getInstance().setAuthThemeConfig(oneKeyLoginUIConfig)
    // Two listeners: the first reports whether the authorisation page opened, the second the
    // user's one-key login result; both route the same failure codes to the same handling.
    OneKeyLoginManager.getInstance().openLoginAuth(false, 10, object : OpenLoginAuthListener {
        override fun getOpenLoginAuthStatus(code: Int, result: String) {
            when (code) {
                // Nothing to do on this code; the token arrives later through the second listener.
                1000 -> {
                }
                // These codes open LoginTwoStageActivity directly, make phoneGoTr clickable again
                // and report the SDK's own result text; every failure branch in both listeners
                // restores phoneGoTr.
                1001, 1002, 1003, 1004, 1005, 1007 -> {
                    LoginTwoStageActivity.start(this@sanYan, null)
                    phoneGoTr.isClickable = true
                    errorParam(result)
                }
                1006 -> {
                    LoginTwoStageActivity.start(this@sanYan, null)
                    phoneGoTr.isClickable = true
                    errorParam(result)
                }
                // These three codes report fixed hint texts instead of the SDK text and do not
                // open LoginTwoStageActivity.
                1008 -> {
                    errorParam("请开启移动网络")
                    phoneGoTr.isClickable = true
                }
                1009 -> {
                    errorParam("未检测到sim卡")
                    phoneGoTr.isClickable = true
                }
                1010 -> {
                    errorParam("请关闭WIFI")
                    phoneGoTr.isClickable = true
                }
                else -> {
                    //其他问题
                    errorParam("其他问题")
                    phoneGoTr.isClickable = true
                }
            }
        }
    }, object : OneKeyLoginListener {
        override fun getOneKeyLoginStatus(code: Int, result: String) {
            when (code) {
                // Parses the token payload into a OneKeyLogin, with the "telecom" field filling
                // the operator argument; JSON that cannot be parsed restores phoneGoTr and reports
                // the exception message.
                1000 -> {
                    try {
                        val json = JSONObject(result)
                        val appId = json.optString("appId")
                        val accessToken = json.optString("accessToken")
                        val mno = json.optString("telecom")
                        val timestamp = json.optString("timestamp")
                        val random = json.optString("randoms")
                        val version = json.optString("version")
                        val sign = json.optString("sign")
                        val device = json.optString("device")
                        // OneKeyLogin is an inner class, so it is created on this LoginActivity
                        // instance.
                        callback.get(this@sanYan.OneKeyLogin(appId, accessToken, mno, timestamp, random, version, sign, device))
                    } catch (ex: JSONException) {
                        phoneGoTr.isClickable = true
                        errorParam(if (ex.message != null) ex.message!! else "errors")
                    }
                }
                1001, 1002, 1003, 1004, 1005, 1007 -> {
                    LoginTwoStageActivity.start(this@sanYan, null)
                    phoneGoTr.isClickable = true
                    errorParam(result)
                }
                1006 -> {
                    LoginTwoStageActivity.start(this@sanYan, null)
                    phoneGoTr.isClickable = true
                    errorParam(result)
                }
                1008 -> {
                    errorParam("请开启移动网络")
                    phoneGoTr.isClickable = true
                }
                1009 -> {
                    errorParam("未检测到sim卡")
                    phoneGoTr.isClickable = true
                }
                1010 -> {
                    errorParam("请关闭WIFI")
                    phoneGoTr.isClickable = true
                }
                else -> {
                    //其他问题
                    errorParam("其他问题")
                    phoneGoTr.isClickable = true
                }
            }
        }
    })
}

/**
 * Clears loginAc.bind first; a non-blank phone then logs in directly through login3, while a blank
 * one, which is how sanYanLast reports failure, opens the two-stage phone login.
 */
fun LoginActivity.sanYanLastA() {
    sanYanLast { phone ->
        this@sanYanLastA.loginAc.bind = false
        if (phone.isNotBlank()) {
            ActionHelper.login3(this@sanYanLastA, phone, object : TextCallback(this@sanYanLastA) {
                override fun onSuccessed(message: String) {
                    // Stores the returned token before starting the main screen, with the "login"
                    // and "register" extras both true.
                    AccountLogic.setLoginToken(message)
                    val intent = Intent()
                    intent.putExtra("login", true)
                    intent.putExtra("register", true)
                    BaseAppActivity.start(this@sanYanLastA.pmActivity, this@sanYanLastA.mainActivity, intent)
                }

                // On login failure it reports the message, falls back through toPhoneLogin, which
                // sets bind to true, and re-enables phoneGoTr.
                override fun onErrored(code: String, message: String) {
                    this@sanYanLastA.error(message)
                    this@sanYanLastA.toPhoneLogin()
                    this@sanYanLastA.phoneGoTr.isClickable = true
                }
            })
        } else {
            toPhoneLogin(true)
        }
    }
}

/**
 * 绑定第三方方法
 */
fun Activity.bindThird(phone: String, uid: String, nickName: String, gender: String, headImg: String, finalType: String) {
    // Inside LoginActivity the target main screen comes from that activity; anywhere else
    // BaseAppActivity.MAIN_ACTIVITY_CLASS is used.
    val mainActivity = if (this is LoginActivity) this.mainActivity else BaseAppActivity.MAIN_ACTIVITY_CLASS
    // Binds the third-party uid under the "WECHAT" type to the phone without a verification code,
    // sending nickname, mapped gender and avatar.
    ActionHelper.bindThirdNoCode(this,
            uid,
            "WECHAT",
            phone,
            UserBindInfo(nickName, Gender.inCh(gender), headImg),
            object : TextCallback(this) {
                override fun onSuccessed(message: String) {
                    // Login mode and token are saved before navigating, so MyHobbyActivity already
                    // runs with the new session.
                    AccountLogic.setLoginMode(finalType)
                    AccountLogic.setLoginToken(message)
                    // The "bind" extra equal to "bind" makes MyHobbyActivity.classifyListData send
                    // nickname, gender and avatar to the server through insertUserInfo.
                    val intent = Intent()
                    intent.putExtra("openId", uid)
                    intent.putExtra("type", finalType)
                    intent.putExtra("bind", "bind")
                    intent.putExtra("nickName", nickName)
                    intent.putExtra("gender", gender)
                    intent.putExtra("headImg", headImg)
                    MyHobbyActivity.start(this@bindThird, intent, mainActivity)
                }

                override fun onErrored(code: String, message: String) {
                    Log.e(code, message)
                    ToastUtil.showLongToast(this@bindThird, "code:$code,$message")
                }
            })
}

/**
 * Caches the third-party identity and the fetched phone on loginAc before deciding; it binds only
 * while loginAc.bind is false, and once toPhoneLogin has set it the user goes to phone login
 * instead.
 */
fun LoginActivity.getPhoneBind(uid: String, nickName: String, gender: String, headImg: String, finalType: String) {
    sanYanLast { phone ->
        this@getPhoneBind.loginAc.finalType = finalType
        this@getPhoneBind.loginAc.uid = uid
        this@getPhoneBind.loginAc.nickName = nickName
        this@getPhoneBind.loginAc.gender = gender
        this@getPhoneBind.loginAc.headImg = headImg
        this@getPhoneBind.loginAc.phone = phone
        //绑定
        if (!this@getPhoneBind.loginAc.bind) this@getPhoneBind.bindThird(phone, uid, nickName, gender, headImg, finalType)
        else this@getPhoneBind.toPhoneLogin(true)
    }
}

fun Activity.appStartGreetings() {
    appStartGreetings(this) {
        // Confirming opens LoginActivity and cancelling does nothing; touching outside does not
        // close the dialog.
        val dialog = PromptDialog(this, true, it,
                object : PromptDialog.OnDialogClickListener {
                    override fun onSure() {
                        LoginActivity.start(this@appStartGreetings, null)
                    }

                    override fun onCancel() {}
                })

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}

fun Activity.appStartGreetingsNoLogin() {
    appStartGreetings(this) {
        // Variant with no listener, so the dialog offers no login step.
        PromptDialog(this, false, it, null).show()
    }
}

/**
 * 安装软件
 */
fun Activity.installApk(path: String) {
    // Only toasts the outcome; the installation itself is left to InstallUtils.
    InstallUtils.installAPK(this, path, object : InstallUtils.InstallCallBack {
        override fun onSuccess() {
            Toast.makeText(this@installApk, "正在安装程序", Toast.LENGTH_SHORT).show()
        }

        override fun onFail(e: Exception) {
            Toast.makeText(this@installApk, "安装失败", Toast.LENGTH_SHORT).show()
        }
    })
}

/**
 * 监测版本
 */
fun Activity.aVersion(downloadCallBack: InstallUtils.DownloadCallBack) {
    ActionHelper.getAndrVersion(this, object : com.welberen.app.common.http.ObjectCallback<VersionBean>(this) {
        override fun onSuccessed(response: VersionBean) {
            val url = response.url
            // The file name is the last non-empty URL segment, e.g. ".../files/app-2.apk/" gives
            // "app-2.apk", because trailing empty parts are dropped.
            val fileNameTemp = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val fileName = fileNameTemp[fileNameTemp.size - 1]
            // The download URL is saved even when no update follows.
            AccountLogic.setAndroidAPKUrl(response.url)
            val versionName = APKVersionCodeUtils.getVerName(this@aVersion)
            val path = AppConfig.apkSavePath(fileName)
            // Versions are compared field by field as integers, with missing or non-numeric fields
            // counted as 0: server "1.10" against installed "1.9.3" compares [1,10,0] with
            // [1,9,3], the first difference is positive, so an update is offered; "1.9.0" against
            // "1.9" compares equal.
            val newer = response.version.split(".").map { it.toIntOrNull() ?: 0 }
            val current = versionName.split(".").map { it.toIntOrNull() ?: 0 }
            val order = (0 until maxOf(newer.size, current.size)).map { newer.getOrElse(it) { 0 }.compareTo(current.getOrElse(it) { 0 }) }
            if ((order.firstOrNull { it != 0 } ?: 0) > 0) {
                // With the file already at path, the tip flag chooses InstalDialog or a direct
                // install; without it, it chooses UpdateDialog or a background download.
                appUpdateTip(this@aVersion) {
                    if (FileUtil.exists(path)) {
                        if (it) InstalDialog(this@aVersion).show(path) else this@aVersion.installApk(path)
                    } else {
                        if (it) UpdateDialog(this@aVersion, fileName).show(url)
                        else {
                            // Downloads only with storage permission; otherwise only the
                            // permission request is made, with request code 100.
                            if (PermissionUtils.isGrantSDCardReadPermission(this@aVersion)) {
                                InstallUtils.with(this@aVersion)
                                        .setApkUrl(url)
                                        .setApkPath(path)
                                        .setCallBack(downloadCallBack)
                                        .startDownload()
                            } else {
                                PermissionUtils.requestSDCardReadPermission(this@aVersion, 100)
                            }
                        }
                    }
                }
            } else {
                Log.d("最新版本", "不更新")
            }
        }

        // TypeToken gives the VersionBean type; request errors are ignored without notice.
        override fun getType(): Type {
            return object : TypeToken<VersionBean>() {}.type
        }

        override fun onErrored(code: String, message: String) {
        }
    })
}

fun Activity.insertUserInfo(nickName: String?, gender: String?, headImg: String?, residentLocal: String?) {
    // Only non-empty input is mapped: 男 becomes MALE, any other non-empty value FEMALE, and null
    // or empty is sent unchanged.
    var gender = gender
    if (!DataUtil.isEmpty(gender)) if (gender == "男") {
        gender = "MALE"
    } else {
        gender = "FEMALE"
    }
    // Null arguments go through to modifyUser; both result callbacks are empty, so success and
    // failure are silent.
    ActionHelper.modifyUser(this, nickName, headImg, gender, null, null, null, null, residentLocal,
            object : TextCallback(this) {
                override fun onErrored(code: String, message: String) {
                }

                override fun onSuccessed(message: String) {
                }
            })
}

fun Activity.locationManagerInit() {
    // Each location update stores the coordinates as strings and sends the city to the server, so
    // every callback issues one modifyUser request.
    LocationManager.init(this, object : LocationManager.OnAMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            AccountLogic.setLatitude(aMapLocation.latitude.toString())
            AccountLogic.setLongitude(aMapLocation.longitude.toString())
            this@locationManagerInit.insertUserInfo(null, null, null, aMapLocation.city)
        }
    })
}

fun MainActivity.registerInfo() {
    // Runs only when MainActivity.register is set.
    if (!register) return
    registrationCompletionImprovementInformation(this) {
        // The response is required to be non-null here; need false leaves the user on the main
        // screen.
        if (!it!!.need) return@registrationCompletionImprovementInformation
        val intent = Intent()
        // The whole configuration object travels to ModifyInfoActivity as a Serializable extra.
        intent.putExtra("improvementInformation", it as Serializable)
        ModifyInfoActivity.start(this@registerInfo, intent)
    }
}

fun StartActivity.switchStatus(status: Int) {
    LogUtils.i("status $status")
    // Only the end of buffering hides the thumbnail, so the cover stays until playback has
    // buffered; other statuses are only logged.
    when (status) {
        MediaPlayer.MEDIA_INFO_BUFFERING_END ->
            ivThumb.visibility = View.GONE
    }
}

/**
 * The getter builds a new listener on each access; returning true marks every info event as
 * handled.
 */
val StartActivity.mInfoListener: MediaPlayer.OnInfoListener
    get() = MediaPlayer.OnInfoListener { _, status, _ ->
        switchStatus(status)
        true
    }

fun VideoReleaseActivity.queryClassifyListData() {
    // map runs here to fill titlesMap from category name to id.
    queryClassifyListData(this) {
        it.map { classify ->
            val name = classify.name
            titlesMap[name] = classify.id
            name
        }
        // With no video path yet, the video picker opens after the categories arrive.
        if (mVideoPath == null) {
            val intent = Intent(this, TCVideoChooseActivity::class.java)
            startActivity(intent)
        }
    }
}

fun LiveCourseDetailsActivity.queryCustomerPhone() {
    // The number is fetched afresh on every click and then opened in the dialer.
    findViewById<View>(R.id.iv_app_head_customer).setOnClickListener { queryCustomerPhone(this) { phone -> callPhone(phone) } }
}

fun VideoDetailsActivity.giveName() {
    giveName(this) {
        val viewById: TextView = findViewById(R.id.give_text)
        val text: String = viewById.text.toString()
        // give_text's current text is the pattern and the server's name its argument.
        viewById.text = String.format(text, it)
    }
}

fun MyHobbyActivity.classifyListData() {
    queryClassifyListData(pmActivity) {
        // Labels come from the category names in server order.
        hobbyVals.addAll(it.map { it.name })
        with(intent) {
            val bind = getStringExtra("bind")
            val nickName = getStringExtra("nickName")
            val gender = getStringExtra("gender")
            val headImg = getStringExtra("headImg")
            // Only intents built by bindThird carry "bind"; for those, the third-party profile is
            // sent through insertUserInfo.
            if (!DataUtil.isEmpty(bind) && bind == "bind")
                insertUserInfo(nickName, gender, headImg, null)
        }
        hobbyGroup.setLabels(hobbyVals) { _, _, data -> data }
        qryClassifyList()
        val mainActivityName = intent.getStringExtra("mainActivity")
        // If the intent names a main activity class it replaces mainActivity; an unknown class
        // name is printed and otherwise ignored.
        mainActivityName?.let { try { mainActivity = Class.forName(it) } catch (e: ClassNotFoundException) { e.printStackTrace() } }
        // hobbyToGo's text is a pattern filled with the app name.
        hobbyToGo.text = String.format(hobbyToGo.text.toString(), AppUtil.getAppName())
    }
}

fun LiveLearnFragment.queryCustomerPhone() {
    queryCustomerPhone(pmActivity) { phone -> callPhone(phone) }
}

fun <T : Context> T.callPhone(phoneNum: String) {
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
    // call permission is needed.
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$phoneNum")
    startActivity(intent)
}

fun <T : View> T.customerPhone(mActivity: Activity) {
    // Wires the same fetch-then-dial action to the add_button child when it exists and to the
    // receiver view itself; the number is requested on each click.
    val call: (String) -> Unit = {
        mActivity.callPhone(it)
    }
    val queryPhone: () -> Unit = {
        queryCustomerPhone(mActivity) { call(it) }
    }

    val clickCall: View.() -> Unit = {
        setOnClickListener { queryPhone() }
    }

    findViewById<View>(R.id.add_button)?.clickCall()
    clickCall()
}

fun <T : View> T.customerPhoneFind(mActivity: Activity) {
    // Applies customerPhone to the customer_logo child of the receiver.
    findViewById<View>(R.id.customer_logo).customerPhone(mActivity)
}

fun LiveCourseCollegeListFragment.queryClassifyListData() {

    // Needs the tabs to exist already: gives each tab the tab_item layout, styles the first as
    // selected and the rest as normal, then adds a listener that restyles tabs as selection
    // changes.
    val setTabView: () -> Unit = {

        holder = null
        for (i in titles.indices) {
            val tabAt = tabLayout.getTabAt(i)!!
            tabAt.setCustomView(R.layout.tab_item)
            holder = this@queryClassifyListData.ViewHolder(tabAt.customView!!)
            holder!!.tvTabName.text = titles[i]
            // isSelected is set true in both branches; only typeface and text color differ between
            // the first tab and the others.
            if (i == 0) {
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                holder!!.tvTabName.setTextColor(Color.parseColor("#DC0B34"))
            } else {
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                holder!!.tvTabName.setTextColor(Color.parseColor("#4D4D4D"))
            }
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selection sets the bold typeface and accent color and moves viewPager to the
                // selected tab's position.
                holder = this@queryClassifyListData.ViewHolder(tab.customView!!)
                holder!!.tvTabName.isSelected = false
                holder!!.tvTabName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                holder!!.tvTabName.setTextColor(Color.parseColor("#DC0B34"))
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                holder = this@queryClassifyListData.ViewHolder(tab.customView!!)
                holder!!.tvTabName.isSelected = true
                holder!!.tvTabName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                holder!!.tvTabName.setTextColor(Color.parseColor("#4D4D4D"))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
    // 通过反射让每个tab平分宽度
    val setIndicator: () -> Unit = {
        try {
            // Reads TabLayout's private mTabStrip field by reflection and gives every tab view
            // zero padding, width 0 and weight 1, so all tabs share the width equally; if the
            // field is missing the exception is printed and tabs keep their widths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val mTabStrip = tabLayout.javaClass.getDeclaredField("mTabStrip")
                mTabStrip.isAccessible = true
                val mTabStripView = mTabStrip[tabLayout] as LinearLayout
                for (i in 0 until mTabStripView.childCount) {
                    val tabView = mTabStripView.getChildAt(i)
                    tabView.setPadding(0, 0, 0, 0)
                    val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    tabView.layoutParams = lp
                    tabView.invalidate()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // Order matters: the adapter is refreshed and page 0 selected before the width and tab-view
    // setup, which both need the tabs already added in the callback.
    val update: () -> Unit = {
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        adapter.notifyDataSetChanged()
        viewPager.currentItem = 0
        setIndicator()
        setTabView()
    }
    val hashMap = hashMapOf<String, Int>()
    titles.clear()
    hashMap.clear()
    // The first tab's title comes from the project property "live.one.name" and maps to classify
    // id 0; category tabs follow in server order.
    val listOneName = PropertiesUtils.getProjectConfig().getProperty("live.one.name")
    titles.add(listOneName)
    hashMap.put(listOneName, 0)
    // Tabs, fragments and styling are built only after the categories load; on failure titles
    // holds only the first entry and no tabs are added.
    queryClassifyListData(pmActivity) { classifies ->
        for (classify in classifies) {
            titles.add(classify.name)
            hashMap.put(classify.name, classify.id)
        }
        for (i in titles.indices) {
            val tabLayoutTab = tabLayout.newTab()
            // The first tab is added already selected.
            if (i == 0) tabLayout.addTab(tabLayoutTab, true)
            else tabLayout.addTab(tabLayoutTab)
        }
        fragments.clear()
        // One LiveCourseListFragment per entry, each given its classify id and this fragment's
        // unId; the !! requires every title to have an entry in hashMap.
        for (index in 0 until hashMap.size) {
            val listFragment = LiveCourseListFragment.newInstance()
            val bundle = Bundle()
            bundle.putInt("classifyId", hashMap[titles[index]]!!)
            bundle.putInt("unId", unId)
            listFragment.arguments = bundle
            fragments.add(listFragment)
        }
        // update runs last, once tabs and fragments are in place.
        update()
    }
}

fun ModifyInfoActivity.queryClassifyListData() {
    // The screen's header and form setup waits for the category load, although the list itself is
    // not used here; on failure none of it runs.
    queryClassifyListData(pmActivity) {
        StatusBarUtil.setImmerseLayout(pmActivity, rlHead)
        titleTv.visibility = View.VISIBLE
        leftIv.visibility = View.VISIBLE
        rightTv.visibility = View.VISIBLE
        titleTv.text = "完善资料"
        rightTv.text = "保存"
        // Both entities are optional extras; updataUI fills the form only when userEty is present.
        userEty = intent.getSerializableExtra("userEty") as UserEty?
        infoEty = intent.getSerializableExtra("infoEty") as InfoEty?
        modifyNickEt.clearFocus()
        modifyAgeEt.clearFocus()
        modifyNickEt.imeOptions = EditorInfo.IME_ACTION_DONE
        modifyNickEt.imeOptions = EditorInfo.IME_ACTION_DONE
        // The marital and gender label groups show the activity's value arrays, each label's text
        // being the value itself.
        maritalGroup.setLabels(maritalVals.toList()) { _, _, data -> data }
        genderGroup.setLabels(genderVals.toList()) { _, _, data -> data }

        if (userEty != null) updataUI()
    }
}
