/*
 * Builds and sends the app's HTTP requests to its backend, one static method per server endpoint,
 * each addressed as BaseActionHelper.getUrl() plus a fixed or caller-supplied path. A typical
 * method takes the calling Activity and a response handler and copies its arguments into a
 * String-to-String map, turning numbers and booleans into text with String.valueOf. It then chains
 * OkHttpUtils.getInstance(activity), a verb builder (get, post, delete or upload), url,
 * tag(activity), either params or jsonParams, and finally enqueue. Methods return as soon as the
 * request is enqueued, so any result reaches the caller later, through the handler or, in the
 * callback-style methods, through a CallbackFace. The methods share no state and can be called in
 * any order; the only values read from outside are the base URL, the current account id and the
 * device id.
 */
package com.welberen.app.common.http;

import android.app.Activity;

import com.welberen.app.base.CallbackFace;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.bean.TagUserBean;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.DeviceUtil;
import com.welberen.app.utils.ToastUtil;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import xyz.privevik.app.base.Gender;
import xyz.privevik.app.base.PushPass;
import xyz.privevik.app.base.UserBindInfo;

/**
 * 功能: 接口
 */
public class ActionHelper extends BaseActionHelper {

    /**
     * Sends a DELETE to /user/tag/{id} with no parameters. The int is appended as decimal text, so
     * id 7 requests getUrl() + "/user/tag/7". Compare tagListRemove, which POSTs an id field to
     * /user/tag/remove instead.
     */
    public static void tagListRemoveDelete(Activity activity, int id, IResponseHandler iResponseHandler) {
        // The Activity both supplies the client through OkHttpUtils.getInstance and is set as the
        // request tag. Every builder chain below follows this pattern and ends with enqueue, so
        // the caller learns of success or failure only through iResponseHandler.
        OkHttpUtils.getInstance(activity)
                .delete()
                .url(BaseActionHelper.getUrl() + "/user/tag/" +id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }
    /**
     * Plain GET to /config/give/name. No query parameters are attached, so the response depends
     * only on the request itself.
     */
    public static void getName(Activity activity, IResponseHandler iResponseHandler) {
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/config/give/name")
                .tag(activity)
                .enqueue(iResponseHandler);
    }
    /**
     * POSTs to /tag/library/{id} with the string id placed in the path as given. The id is
     * concatenated without encoding, so an id containing "/" or "?" changes the path or starts a
     * query.
     */
    public static void tagLibraryAddPost(Activity activity, String id, IResponseHandler iResponseHandler) {
        // The map stays empty, so the POST carries the path-embedded id and no fields.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/tag/library/" + id)
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }


    //添加标签列表
    public static void tagListAdd(Activity activity, int id, IResponseHandler iResponseHandler, Integer userId) {
        // A null userId falls back to the logged-in account's id, so callers pass null to tag
        // themselves and a concrete id to tag another user. The three-argument overload further
        // down always uses the account id.
        if (userId == null) {
            userId = AccountLogic.getUserId();
        }
        Map<String, String> params = new HashMap<>();
        // Both ids are sent as decimal text, for example tagId 12 and userId 34 become "12" and
        // "34".
        params.put("tagId", String.valueOf(id));
        params.put("userId", String.valueOf(userId));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/tag/add")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Logs in with a phone number and SMS code through a GET to /user/login3. The three values are
     * attached as params on the GET builder rather than in a body.
     */
    public static void login(Activity activity, String phoneNumber, String code, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("code", code);
        // The fixed flag value "AND" is also sent by login3 and quickLogin. It is a literal and is
        // not derived from the device.
        params.put("flag", "AND");
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/login3")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Password login. It POSTs phoneNumber and password to /user/login and adds no flag field,
     * unlike the code-based login above.
     */
    public static void loginByPassword(Activity activity, String phoneNumber, String password, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/login")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Despite its name, this method POSTs to /user/login/test; /user/login3 is the path used by
     * login. Only the phone and the fixed flag are sent, with no code or password.
     */
    public static void login3(Activity activity, String phone, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("flag", "AND");
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/login/test")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Requests an SMS code by GET. The type string is passed through untouched, so the caller
     * chooses which kind of code the server should send.
     */
    public static void sendSmsCode(Activity activity, String phone, String type, IResponseHandler iResponseHandler) {

        // The keys here are phone and type, while login and register use phoneNumber for the same
        // kind of value.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/sms/code/send/by/code")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }


    /**
     * Registration posts phone, SMS code and password together to /user/register. The three values
     * are copied unchanged, so any validation must happen in the caller or on the server.
     */
    public static void register(Activity activity, String phoneNumber, String code, String password, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("code", code);
        params.put("password", password);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/register")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Third-party login by external uid and provider type, with the same fixed flag as login. The
     * provider type is the caller's own string and is not checked here.
     */
    public static void quickLogin(Activity activity, String uid, String type, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", type);
        params.put("flag", "AND");
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/quick/login")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Asks the server about a phone number by POSTing it to /user/inspect/phone/number.
     */
    public static void queryUserPhone(Activity activity, String phoneNumber, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/inspect/phone/number")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Sends the same four fields as bindThirdYes; the two differ only in the path suffix,
     * /binding/no versus /binding/yes. Swapping the two calls changes which server action runs,
     * even though the payloads are identical.
     */
    public static void bindThirdNo(Activity activity, String uid, String type, String phoneNumber, String code, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", type);
        params.put("phoneNumber", phoneNumber);
        params.put("code", code);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/third/party/binding/no")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Twin of bindThirdNo that targets /user/third/party/binding/yes with uid, type, phoneNumber
     * and code.
     */
    public static void bindThirdYes(Activity activity, String uid, String type, String phoneNumber, String code, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", type);
        params.put("phoneNumber", phoneNumber);
        params.put("code", code);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/third/party/binding/yes")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Resets a password with phone, SMS code and new password. The field names match register, so
     * the same inputs can be reused between the two screens.
     */
    public static void forgetPassword(Activity activity, String phoneNumber, String code, String password, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("code", code);
        params.put("password", password);

        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/forget/password")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * POSTs the old and new password with no phone or user id added here.
     */
    public static void modifyPassword(Activity activity, String oldPassword, String newPassword, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/modify/password")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * POSTs an empty map to /user/query/user. The request carries no fields of its own, so the
     * server must identify the user some other way.
     */
    public static void queryUser(Activity activity, IResponseHandler iResponseHandler) {

        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/query/user")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Same empty-map POST pattern, aimed at /user/capital/info.
     */
    public static void queryGold(Activity activity, IResponseHandler iResponseHandler) {

        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/capital/info")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Partial profile update: each of the eleven optional values is added only when
     * DataUtil.isEmpty reports it as non-empty. Passing a nickname and empty values for the rest
     * sends a single nickname field.
     */
    public static void modifyUserInfo(Activity activity, String nickname, String headPortrait, String phoneNumber, String birthday, String balance, String accountId, String signature, String maritalStatus, String gender, String type, String age, IResponseHandler iResponseHandler) {

        // The map is built up conditionally, and HashMap does not keep insertion order, so the
        // field order in the request need not follow the order of these checks.
        Map<String, String> params = new HashMap<>();
        if (!DataUtil.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!DataUtil.isEmpty(headPortrait)) {
            params.put("headPortrait", headPortrait);
        }
        if (!DataUtil.isEmpty(phoneNumber)) {
            params.put("phoneNumber", phoneNumber);
        }
        if (!DataUtil.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        if (!DataUtil.isEmpty(balance)) {
            params.put("balance", balance);
        }
        if (!DataUtil.isEmpty(accountId)) {
            params.put("accountId", accountId);
        }
        if (!DataUtil.isEmpty(signature)) {
            params.put("signature", signature);
        }
        if (!DataUtil.isEmpty(maritalStatus)) {
            params.put("maritalStatus", maritalStatus);
        }
        if (!DataUtil.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!DataUtil.isEmpty(type)) {
            params.put("type", type);
        }
        if (!DataUtil.isEmpty(age)) {
            params.put("age", age);
        }
        // If every argument counts as empty, the POST still goes out, carrying an empty map.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/modify/user/information")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }


    /**
     * A second partial-update method with its own field set (birthLocalId, likes, residentLocal)
     * and path /user/modify/user/info, not /user/modify/user/information. Empty values are dropped
     * in the same way as in modifyUserInfo.
     */
    public static void modifyUser(Activity activity, String nickname, String headPortrait, String gender, String age, String maritalStatus, String birthLocalId, String likes, String residentLocal, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        if (!DataUtil.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!DataUtil.isEmpty(headPortrait)) {
            params.put("headPortrait", headPortrait);
        }
        if (!DataUtil.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!DataUtil.isEmpty(age)) {
            params.put("age", age);
        }
        if (!DataUtil.isEmpty(maritalStatus)) {
            params.put("maritalStatus", maritalStatus);
        }
        if (!DataUtil.isEmpty(birthLocalId)) {
            params.put("birthLocalId", birthLocalId);
        }
        if (!DataUtil.isEmpty(likes)) {
            params.put("likes", likes);
        }
        if (!DataUtil.isEmpty(residentLocal)) {
            params.put("residentLocal", residentLocal);
        }

        // Only the fields that passed their isEmpty check reach the server.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/modify/user/info")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Looks up another user's profile by posting the id as userId. The overload
     * querySearchOthersList(activity, int, handler) sends the same key to the same path.
     */
    public static void queryOtherUser(Activity activity, String id, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/query/other/user")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * POSTs an empty map to /video/collection/list/page. queryShoucang further down GETs the same
     * path with no params.
     */
    public static void queryCollection(Activity activity, IResponseHandler iResponseHandler) {

        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/collection/list/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Paged fetch of /video/collection/all. pageNum is the only field, sent as decimal text.
     */
    public static void queryVideoCollection(Activity activity, int pageNum, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/collection/all")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Like queryVideoCollection but filtered: it adds classifyId and uses the classify/page path.
     */
    public static void queryClassifyCollection(Activity activity, int pageNum, int classifyId, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("classifyId", String.valueOf(classifyId));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/collection/list/classify/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * The classifyId argument is sent under the key "id", not "classifyId". removeMyShoucang POSTs
     * the same key to the same path, so the two calls produce identical requests.
     */
    public static void queryCollectionColl(Activity activity, String classifyId, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("id", classifyId);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/collection/coll")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //查询7天签到
    public static void queryQiandao(Activity activity, IResponseHandler iResponseHandler) {

        // GET to /user/sign/in/count with no parameters.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/count")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //查询7天签到
    public static void queryQiandao1(Activity activity, IResponseHandler iResponseHandler) {

        // Builds exactly the same request as queryQiandao.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/count")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //留言首页
    public static void getLiuyan(Activity activity, IResponseHandler iResponseHandler) {
        // GET to the message-home path with no parameters. getLiuyans below calls the same path
        // with query params added.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/leaving/message/homes")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * Adds findUserId and a fixed role of "false" to the message-home GET, so the server receives
     * a user to look up.
     */
    public static void getLiuyans(Activity activity, String id, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("findUserId", id);
        // role is the literal text "false", not a Java boolean.
        params.put("role", "false");
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/leaving/message/homes")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //偷
    public static void GetF(Activity activity, String id, IResponseHandler iResponseHandler) {
        // GET with the id placed in the path as given, /user/gift/stealing/{id}. A null id becomes
        // the text "null" in the URL through string concatenation.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/gift/stealing/" + id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * Same path prefix as GetF with /info/ inserted before the id.
     */
    public static void canGetF(Activity activity, String id, IResponseHandler iResponseHandler) {
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/gift/stealing/info/" + id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //查询签到开关状态
    public static void queryQiandaoOpen(Activity activity, IResponseHandler iResponseHandler) {
        // Reads the sign-in reminder switch state with a parameterless GET.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/remind/switch")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //查询签到开关时间
    public static void queryQiandaoOpenTime(Activity activity, IResponseHandler iResponseHandler) {
        // Reads the reminder time with a parameterless GET.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/remind/time/by/user")
                .tag(activity)
                .enqueue(iResponseHandler);
    }


    //查询7天进度
    public static void queryQiandaoProgress7(Activity activity, IResponseHandler iResponseHandler) {

        // Parameterless GET to the continuous check-in query path.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/continuous/check/in/query/format")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //查询30天进度
    public static void queryQiandaoProgress(Activity activity, IResponseHandler iResponseHandler) {

        // Parameterless GET to the per-cycle statistics path.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/statistics/by/cycle/format")
                .tag(activity)
                .enqueue(iResponseHandler);
    }


    //签到开关状态
    public static void changeQiandao(Activity activity, String num, IResponseHandler iResponseHandler) {

        // The new switch value travels in the path, /user/sign/in/remind/switch/{num}, and the
        // POST has no body fields.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/remind/switch/" + num)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //签到时间状态
    public static void changeQiandaoTime(Activity activity, String num, IResponseHandler iResponseHandler) {

        // Same path-embedded pattern for the reminder time; num is appended verbatim, so the
        // caller must format it.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/remind/time/" + num)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //增加点击数量
    public static void pushClickSum(Activity activity, int id, IResponseHandler iResponseHandler) {

        // Increments a click count by POSTing to /album/clicks/{id} with no fields.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/album/clicks/" + id)
                .tag(activity)
                .enqueue(iResponseHandler);

    }

    //添加评论
    public static void setComment(Activity activity, String content, int id, IResponseHandler iResponseHandler) {

        // Sends content and tableId as params on a GET. setCommentForVideo POSTs the same two
        // fields to the same path.
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("tableId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/video/comment/add/or/upt/by/id")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //添加视频评论
    public static void setCommentForVideo(Activity activity, String content, int id, IResponseHandler iResponseHandler) {

        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null content into the text "null", whereas setComment puts the
        // raw value into the map.
        params.put("content", String.valueOf(content));
        params.put("tableId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/comment/add/or/upt/by/id")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //添加图片评论
    public static void setCommentForimage(Activity activity, String content, int id, IResponseHandler iResponseHandler) {

        // Same two fields as the video version, but the path is under /album/comment.
        Map<String, String> params = new HashMap<>();
        params.put("content", String.valueOf(content));
        params.put("tableId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/album/comment/add/or/upt/by/id")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //评论列表
    public static void getComment(Activity activity, int id, IResponseHandler iResponseHandler) {
        HashMap<String, String> params = new HashMap<>();
        // GET to /album/comment/list/page/praise/{id}. No params are attached to the request.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/album/comment/list/page/praise/" + id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }


    //删除评论
    public static void delectComment(Activity activity, int id, IResponseHandler iResponseHandler) {
        HashMap<String, String> params = new HashMap<>();
        // DELETE to /album/{id}, the same path that getItemDetails reads with GET.
        OkHttpUtils.getInstance(activity)
                .delete()
                .url(BaseActionHelper.getUrl() + "/album/" + id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //签到接口
    public static void setQiandao(Activity activity, IResponseHandler iResponseHandler) {
        // POSTs to /user/sign/in/record with no fields.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/record")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //签到接口
    public static void setQiandao1(Activity activity, IResponseHandler iResponseHandler) {
        // Builds the same request as setQiandao.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/record")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //获得一个好友
    public static void getOneFirend(Activity activity, IResponseHandler iResponseHandler) {
        // Parameterless GET to /user/gift/random/user.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/gift/random/user")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //签到详情
    public static void getDetails(Activity activity, int id, IResponseHandler iResponseHandler) {

        // Posts to /user/sign/in/record with no fields, the same request that setQiandao sends.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/sign/in/record")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //获得帖子详细信息
    public static void getItemDetails(Activity activity, int id, IResponseHandler iResponseHandler) {

        // GET to /album/{id}, for example id 42 requests getUrl() + "/album/42".
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/album/" + id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    //获得课堂详情
    public static void queryLiveCourseCollectionColl(Activity activity, String id, IResponseHandler iResponseHandler) {
        // The id argument is sent under the key collId.
        Map<String, String> params = new HashMap<>();
        params.put("collId", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/collection/coll")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //获得课堂列表
    public static void queryLiveCourseCollectionCollList(Activity activity, int pageNow, IResponseHandler iResponseHandler) {
        // Paging uses pageNow with a fixed pageSize of "10", so pageNow 2 asks the server for the
        // second block of ten items.
        Map<String, String> params = new HashMap<>();
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", "10");
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/user/live/course/collection")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //添加好友 关注
    public static void addFriends(Activity activity, String id, IResponseHandler iResponseHandler) {
        // Sends only userId. The overload further down takes an int id and also sends inRecommend
        // to the same path.
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/friends/add/friends")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * POSTs an empty map to the chat-room list path.
     */
    public static void addRoomList(Activity activity, IResponseHandler iResponseHandler) {
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/chat/room/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Sends userId to the chat-room page path.
     */
    public static void addRoomPage(Activity activity, String id, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/chat/room/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Same single userId field, aimed at the chat-room insert path.
     */
    public static void addRoomInsert(Activity activity, String id, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/chat/room/insert")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Empty POST to the chat-room update path.
     */
    public static void addRoomUpdate(Activity activity, IResponseHandler iResponseHandler) {
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/chat/room/update")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //查询视频列表
    public static void queryVideoList(Activity activity, IResponseHandler iResponseHandler) {

        // Empty POST to /video/list.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //删除视频
    public static void deleteVideo(Activity activity, String id, IResponseHandler iResponseHandler) {
        // Sends the video id as "id" to /video/delete.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/delete")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //获得视频
    public static void queryVideoByid(Activity activity, String id, IResponseHandler iResponseHandler) {
        // POSTs id to /video/select/byid.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/select/byid")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //获得视频鲜花
    public static void queryVideoFlowers(Activity activity, String id, IResponseHandler iResponseHandler) {
        // Unlike its neighbours, this one uses GET, so id is attached as a param on a GET request.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/video/flowers")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }


    //点赞视频
    public static void queryVideoPraise(Activity activity, String id, IResponseHandler iResponseHandler) {
        // POSTs the id to the praise-count update path.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/update/praise/sum")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //添加分享量
    public static void addVideoShare(Activity activity, String id, IResponseHandler iResponseHandler) {
        // POSTs the id to the video share-count update path.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/update/share/sum")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //添加分享量
    public static void addLiveCourseShare(Activity activity, String id, IResponseHandler iResponseHandler) {
        // Same share-count pattern, under the /live/course prefix.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/update/share/sum")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * POSTs the id to the collection-count update path.
     */
    public static void addVideoCollectionSum(Activity activity, String id, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/update/collection/sum")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //解散群聊
    public static void dissolutionRoom(Activity activity, String roomId, String memberId, IResponseHandler iResponseHandler) {
        // The member id is put under the key "memverId". The server reads whatever key is sent, so
        // renaming it here changes the request.
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("memverId", memberId);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/chat/room/dissolution")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //群聊转让
    public static void assignmentRoom(Activity activity, String id, IResponseHandler iResponseHandler) {
        // Sends a single id to the room assignment path.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/chat/room/assignment")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    //移除群成员
    public static void removeRoomStaff(Activity activity, String roomId, String userId, IResponseHandler iResponseHandler) {
        // Sends roomId and userId. The path string contains a double slash before "remove", which
        // is sent exactly as written.
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/chat/room/staff//remove/member")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 首页推荐
     */
    public static void queryHomeRecommend(Activity activity, IResponseHandler iResponseHandler) {
        // Empty POST to /index/data/v2.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/index/data/v2")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 首页排行榜
     */
    public static void queryHomeStar(Activity activity, IResponseHandler iResponseHandler) {
        // Empty POST to /star/order/query/usr.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/star/order/query/usr")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询分类视频内容
     */
    public static void queryClassifyVideo(Activity activity, String path, int classifyId, int page, IResponseHandler iResponseHandler) {
        // The path argument is appended after "/video", and classifyId 0 is treated as no filter.
        // For example, path "/popularity/page", classifyId 0 and page 1 POST only pageNum=1 to
        // getUrl() + "/video/popularity/page".
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        // Any non-zero classifyId, including a negative one, is sent as a field.
        if (classifyId != 0) {
            params.put("classifyId", String.valueOf(classifyId));
        }
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video" + path)
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询分类视频横幅
     */
    public static void queryClassifyBanner(Activity activity, int id, IResponseHandler iResponseHandler) {
        // POSTs classifyId to /recommend/list.
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/recommend/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询enum数据
     */
    public static void queryEnum(Activity activity, IResponseHandler iResponseHandler) {
        // Empty POST to /enum/data.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/enum/data")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询配置内容
     */
    public static void queryGlobalConfig(Activity activity, IResponseHandler iResponseHandler) {
        // Empty POST to /global/config/list.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/global/config/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询首页明星tab
     */
    public static void queryStarClassify(Activity activity, int classifyId, IResponseHandler iResponseHandler) {
        // POSTs classifyId to the star classify page path.
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", String.valueOf(classifyId));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/star/classify/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询首页直播分类
     */
    public static void queryClassifyList(Activity activity, IResponseHandler iResponseHandler) {
        // Empty POST to /global/classify/list.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/global/classify/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }


    /**
     * Empty POST to /video/popularity/page. The test method below hits the same path with fixed
     * paging values.
     */
    public static void queryVideoPopularity(Activity activity, IResponseHandler iResponseHandler) {
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/popularity/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Empty POST to /video/newest/page.
     */
    public static void queryVideoNewest(Activity activity, IResponseHandler iResponseHandler) {
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/newest/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询首页广场评论
     */
    public static void queryPiazzaComment(Activity activity, int page, int id, IResponseHandler iResponseHandler) {
        // Shares its path with queryVideoComment. Only the id key differs: piazzaId here, videoId
        // there.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("piazzaId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/comment/select/by/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询视频评论
     */
    public static void queryVideoComment(Activity activity, int page, int id, IResponseHandler iResponseHandler) {
        // Same path and pageNum as queryPiazzaComment, but the id goes under videoId.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("videoId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/comment/select/by/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取直播评论
     */
    public static void queryLiveCourseComment(Activity activity, int page, int pageSize, int id, IResponseHandler iResponseHandler) {
        // The course id goes in the path, and pageNum and pageSize go as GET params. For example,
        // id 9 with page 1 and size 20 requests .../praise/9 with pageNum=1 and pageSize=20.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/live/course/comment/list/page/praise/" + id)
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 添加视频评论
     */
    public static void addVideoComment(Activity activity, int videoId, String parentId, String content, IResponseHandler iResponseHandler) {
        // Posts a video comment as params: tableId is the video id, and parentId is included only
        // for replies.
        Map<String, String> params = new HashMap<>();
        params.put("tableId", String.valueOf(videoId));
        if (!DataUtil.isEmpty(parentId)) {
            // parentId is added only when it is not empty. Without it the comment goes out
            // with no parent.
            params.put("parentId", parentId);
        }
        params.put("content", content);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/comment/add/or/upt/by/id")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 添加直播评论
     */
    public static void addLiveComment(Activity activity, int videoId, String parentId, String content, IResponseHandler iResponseHandler) {
        // Same field layout as addVideoComment, aimed at the live-course comment path.
        Map<String, String> params = new HashMap<>();
        params.put("tableId", String.valueOf(videoId));
        if (!DataUtil.isEmpty(parentId)) {
            // As with video comments, parentId is sent only when it is not empty.
            params.put("parentId", parentId);
        }
        params.put("content", content);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/comment/add/or/upt/by/id")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 添加广场评论
     */
    public static void addPiazzaComment(Activity activity, int piazzaId, String parentId, String content, IResponseHandler iResponseHandler) {
        // Unlike the other comment methods, this one sends a JSON body. The map is serialized by
        // Gson, so piazzaId 5 and content "hi" become a JSON object with the string values "5" and
        // "hi", with keys in HashMap order.
        Map<String, String> params = new HashMap<>();
        params.put("piazzaId", String.valueOf(piazzaId));
        if (!DataUtil.isEmpty(parentId)) {
            // parentId is added only when it is not empty.
            params.put("parentId", parentId);
        }
        params.put("content", content);
        // jsonParams receives one JSON string rather than the map itself.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/comment/add/comment")
                .tag(activity)
                .jsonParams(new Gson().toJson(params))
                .enqueue(iResponseHandler);
    }

    /**
     * 添加点赞
     */
    public static void addCommentPraise(Activity activity, int commentId, IResponseHandler iResponseHandler) {
        // POSTs the comment id as tableId to the comment praise path.
        Map<String, String> params = new HashMap<>();
        params.put("tableId", String.valueOf(commentId));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/comment/praise/add/or/upt/by/id")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传视频
     */
    public static void uploadVideoHandle(Activity activity, String path, IResponseHandler iResponseHandler) {
        // Multipart upload of one file under the form field "file". new File(path) does not check
        // that the file exists, so a bad path only surfaces when the request is built or sent.
        // uploadFile uses the field name "files" instead.
        OkHttpUtils.getInstance(activity)
                .upload()
                .url(BaseActionHelper.getUrl() + "/video/handle/upload")
                .tag(activity)
                .addFile("file", new File(path))
                .enqueue(iResponseHandler);
    }

    /**
     * 上传视频确认
     */
    public static void uploadReleaseVideoHandle(Activity activity, String videoTxid, String previewImg, String title, int classifyId, IResponseHandler iResponseHandler) {
        // Uses the upload builder but attaches only params and no file. The four values are sent
        // as text, with classifyId converted from int.
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("classifyId", String.valueOf(classifyId));
        params.put("videoTxid", videoTxid);
        params.put("previewImg", previewImg);
        OkHttpUtils.getInstance(activity)
                .upload()
                .url(BaseActionHelper.getUrl() + "/video/release/async/upload/notify")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询赠送鲜花列表
     */
    public static void queryGiveFlower(Activity activity, int id, int pageNum, IResponseHandler iResponseHandler) {
        // Pages the flower-giving records for video id, sending both values as text.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/select/give/user/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询视频信息
     */
    public static void queryVideoInfo(Activity activity, int id, IResponseHandler iResponseHandler) {
        // GET to /video/video/info with id as a query param.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/video/video/info")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询直播间详情
     */
    public static void queryLiveCourseInfo(Activity activity, int id, IResponseHandler iResponseHandler) {
        // POSTs id to /live/course/detail.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/detail")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询系统消息
     */
    public static void querySystemMsg(Activity activity, int pageNum, IResponseHandler iResponseHandler) {
        // Pages system messages by pageNum.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/system/msg/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询留言
     */
    public static void queryMessage(Activity activity, int findUserId, IResponseHandler iResponseHandler) {
        // GET with findUserId. The path ends in "/", which is kept as written.
        Map<String, String> params = new HashMap<>();
        params.put("findUserId", String.valueOf(findUserId));
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/leaving/message/")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 留言
     */
    public static void sendMessage(Activity activity, int partyBUserId, String content, IResponseHandler iResponseHandler) {
        // Posts a message through GET, so both partyBUserId and the free-text content travel as
        // params on the GET request.
        Map<String, String> params = new HashMap<>();
        params.put("partyBUserId", String.valueOf(partyBUserId));
        params.put("content", content);
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/leaving/message/add/or/upt/by/id")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 搜索
     */
    public static void searchKeyword(Activity activity, String keyword, int pageNum, IResponseHandler iResponseHandler) {
        // Keyword search with paging. The keyword is passed through unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/search/keyword")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 搜索自己上传作品列表
     */
    public static void querySearchMyList(Activity activity, int pageNum, IResponseHandler iResponseHandler) {
        // Pages the user's own uploads with pageNum only.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/search/my/list/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询所有用户
     */
    public static void queryAllPeople(Activity activity, String keyword, IResponseHandler iResponseHandler) {
        // GET user search by keyword.
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/friends/query/search/user")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 搜索他人上传作品列表
     */
    public static void querySearchOthersList(Activity activity, int pageNum, int id, IResponseHandler iResponseHandler) {
        // Same path as querySearchMyList, with userId added to select another user's uploads.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("userId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/search/my/list/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询他人上传作品列表
     */
    public static void querySearchOthersList(Activity activity, int id, IResponseHandler iResponseHandler) {
        // This three-argument overload shares its name with the paged version but calls
        // /user/query/other/user. A call with one int picks this overload; a call with two ints
        // picks the paged list.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/query/other/user")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询背景
     */
    public static void queryBg(Activity activity, IResponseHandler iResponseHandler) {
        // Parameterless GET to /user/individualization/self.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/individualization/self")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询背景
     */
    public static void queryOtherBg(Activity activity, int id, IResponseHandler iResponseHandler) {
        // Same path as queryBg, with userId added as a query param.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/individualization/self")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传背景
     */
    public static void uploadBg(Activity activity, String id, IResponseHandler iResponseHandler) {
        // POSTs to the same individualization path, with the value under the dotted key
        // "backdrop.url". String.valueOf(id) turns a null id into the text "null".
        Map<String, String> params = new HashMap<>();
        params.put("backdrop.url", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/individualization/self")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 删除播放列表视频
     */
    public static void removeVideoMyList(Activity activity, String id, IResponseHandler iResponseHandler) {
        // POSTs id to /video/handle/remove.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/handle/remove")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 删除浏览收藏记录
     */
    public static void removeMyShoucang(Activity activity, String id, IResponseHandler iResponseHandler) {
        // Sends the same key to the same path as queryCollectionColl, so the two build identical
        // requests.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/collection/coll")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询被赠送  我送出去的
     */
    public static void queryGiveMyList(Activity activity, int pageNum, IResponseHandler iResponseHandler) {
        // Pages the give records by pageNum.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/give/to/my/give")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Pages live courses by classify.
     */
    public static void queryUserLiveCourseList(Activity activity, String classifyId, int pageNum, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        // classifyId is a String and is sent without conversion.
        params.put("classifyId", classifyId);
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Empty POST to /live/entered/list.
     */
    public static void queryLiveCourseList(Activity activity, IResponseHandler iResponseHandler) {
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/entered/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询系统通知列表
     */
    public static void queryNoticeMyList(Activity activity, IResponseHandler iResponseHandler) {
        // Empty POST to /notice/my/list.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/notice/my/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询通讯录帅选过的
     */
    public static void queryMailList(Activity activity, List<String> phone, List<String> name, IResponseHandler iResponseHandler) {
        // Each list is first turned into a JSON array string, and then the whole map is serialized
        // again, so the body holds strings that contain JSON. For example, phone ["123"] and name
        // ["A"] give {"phone":"[\"123\"]","name":"[\"A\"]"}, and a null list becomes the text
        // "null".
        Map<String, String> params = new HashMap<>();
        params.put("phone", new Gson().toJson(phone));
        params.put("name", new Gson().toJson(name));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/phone/contacts/matching")
                .tag(activity)
                .jsonParams(new Gson().toJson(params))
                .enqueue(iResponseHandler);
    }

    /**
     * 更新推送信息
     */
    public static void updatePush(Activity activity, String clientId, String deviceToken, PushPass pass, IResponseHandler iResponseHandler) {
        // clientId and deviceToken are copied as given, and the enum's name() is used for pass.
        Map<String, String> params = new HashMap<>();
        params.put("clientId", clientId);
        // The enum constant's name is what is sent. A null pass throws NullPointerException
        // before the request is built.
        params.put("pass", pass.name());
        params.put("deviceToken", deviceToken);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/system/user/push/update")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传文件
     */
    public static void uploadFile(Activity activity, String path, IResponseHandler iResponseHandler) {
        // Single-file multipart upload under the field "files". As in uploadVideoHandle, the path
        // is wrapped in a File without any checks here.
        OkHttpUtils.getInstance(activity)
                .upload()
                .url(BaseActionHelper.getUrl() + "/video/upload/tenxun")
                .tag(activity)
                .addFile("files", new File(path))
                .enqueue(iResponseHandler);
    }

    /**
     * 上传文件
     */
    public static void uploadPhotoFile(Activity activity, JSONObject jsonObject, IResponseHandler iResponseHandler) {
        // Sends jsonObject.toString() as the body and also sets Content-Type explicitly, which the
        // other jsonParams calls here do not do. A null jsonObject throws NullPointerException
        // before the request is built.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/album/release")
                .tag(activity)
                .addHeader("Content-Type", "application/json")
                .jsonParams(jsonObject.toString())
                .enqueue(iResponseHandler);
    }

    /**
     * 选择城市
     */
    public static void selectCity(Activity activity, String cityName, IResponseHandler iResponseHandler) {
        // POSTs cityName to /region/query/by/name.
        Map<String, String> params = new HashMap<>();
        params.put("cityName", cityName);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/region/query/by/name")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }


    /**
     * 获取签名
     */
    public static void getSign(Activity activity, String id, String code, IResponseHandler iResponseHandler) {
        // The parameters named id and code are sent under the keys secretId and secretKey.
        Map<String, String> params = new HashMap<>();
        params.put("secretId", id);
        params.put("secretKey", code);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/sign/getvideo/sign")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取签名
     */
    public static void getFileSign(Activity activity, String secretId, String secretKey, String appId, String bucket, String cosPath, IResponseHandler iResponseHandler) {
        // Posts five caller-supplied values for the file-sign request, each under a key that
        // matches its parameter name.
        Map<String, String> params = new HashMap<>();
        params.put("secretId", secretId);
        params.put("secretKey", secretKey);
        params.put("appId", appId);
        params.put("bucket", bucket);
        params.put("cosPath", cosPath);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/sign/get/sign")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 推荐好友
     */
    public static void qryRecommendFriends(Activity activity, int pageNum, double latitude, double longitude, IResponseHandler iResponseHandler) {
        // The coordinates are formatted with String.valueOf(double), so 31.5 becomes "31.5" but
        // 0.0001 becomes "1.0E-4" in scientific notation. pageSize is fixed at "10".
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        params.put("pageNum", String.valueOf(pageNum));
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/friends/recommend/friends")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 创建课堂或修改课堂
     */
    public static void createLiveCourse(Activity activity, String name, String previewImg, String price, String intro, int classifyId, long liveDatetime, IResponseHandler iResponseHandler) {
        // Sends a JSON body built from the map, with classifyId and liveDatetime turned into
        // decimal text first (liveDatetime 123 becomes "123"). The overload with an unId parameter
        // targets /live/create/or/upt/room with different keys.
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("previewImg", previewImg);
        params.put("price", price);
        params.put("intro", intro);
        params.put("classifyId", String.valueOf(classifyId));
        params.put("liveDatetime", String.valueOf(liveDatetime));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/create/or/upt/room")
                .tag(activity)
                .jsonParams(new Gson().toJson(params))
                .enqueue(iResponseHandler);
    }

    /**
     * 获取自己的直播课堂
     */
    public static void queryOwnLiveCourse(Activity activity, String pageNum, IResponseHandler iResponseHandler) {
        // POSTs pageNum to the own live-course list path.
        Map<String, String> params = new HashMap<>();
        // pageNum is passed through as text, so the caller formats the page number.
        params.put("pageNum", pageNum);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/own/own/live/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 加入课堂
     */
    public static void joinLiveCourseEnroll(Activity activity, int id, IResponseHandler iResponseHandler) {
        // POSTs the course id to /live/course/enroll/join. getLiveCourseAliPay sends the same
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/enroll/join")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取微信支付信息
     */
    public static void getWxPay(Activity activity, int id, int type, IResponseHandler iResponseHandler) {
        // Sends the id and type as decimal text to the WeChat rebate-collage path. getAliPay sends
        // the same fields to the alipay path.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("type", String.valueOf(type));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/rebate/collage/wechat")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取微信支付信息
     */
    public static void getWxPayCourseSection(Activity activity, int id, IResponseHandler iResponseHandler) {
        // The course-section id goes in the path, /course/section/{id}/we/chat, and the GET has no
        // params.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/course/section/" + id + "/we/chat")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取支付宝支付信息
     */
    public static void getAliPayCourseSection(Activity activity, int id, IResponseHandler iResponseHandler) {
        // Same layout as getWxPayCourseSection, ending in /ali/pay.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/course/section/" + id + "/ali/pay")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取支付宝支付信息
     */
    public static void getAliPay(Activity activity, int id, int type, IResponseHandler iResponseHandler) {
        // Sends the same two fields as getWxPay, to /rebate/collage/alipay.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("type", String.valueOf(type));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/rebate/collage/alipay")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取活动列表
     */
    public static void queryActivityList(Activity activity, String phone, int page, int pageSize, IResponseHandler iResponseHandler) {
        // Paging here uses pageNow, unlike queryAc, which calls the same path by GET with pageNum.
        Map<String, String> params = new HashMap<>();
        params.put("pageNow", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (!DataUtil.isEmpty(phone)) {
            // phone is sent only when it is not empty.
            params.put("phone", phone);
        }
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/activity/query/activity/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取活动用户
     */
    public static void queryActivityPeople(Activity activity, int id, int pageNow, int pageSize, String phone, IResponseHandler iResponseHandler) {
        // phone is put even when null or empty, unlike queryActivityList, which drops it in that
        // case.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("phone", phone);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/activity/query/activity/people")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * POSTs the activity id to /activity/query/activitybyid.
     */
    public static void queryActivityDetails(Activity activity, int id, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/activity/query/activitybyid")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取活动微信支付信息
     */
    public static void getActivityWxPay(Activity activity, int id, String name, String phone, String cityId, String socialId, int status,
                                        IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        // id is the activity id. The Alipay variant below uses the same keys.
        params.put("id", String.valueOf(id));
        // name, phone, cityId and socialId are copied unchanged; only id and status are converted
        // from int.
        params.put("name", name);
        params.put("phone", phone);
        params.put("cityId", cityId);
        params.put("socialId", socialId);
        params.put("status", String.valueOf(status));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/activity/pay/join/we/chat/pay")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取活动支付宝支付信息
     */
    public static void getActivityAliPay(Activity activity, int id, String name, String phone, String cityId, String socialId, int status,
                                         IResponseHandler iResponseHandler) {
        // Builds the same field set as getActivityWxPay and posts it to /activity/pay/ali/pay.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("name", name);
        params.put("phone", phone);
        params.put("cityId", cityId);
        params.put("socialId", socialId);
        params.put("status", String.valueOf(status));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/activity/pay/ali/pay")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取直播课堂支付宝信息
     */
    public static void getLiveCourseAliPay(Activity activity, int id, IResponseHandler iResponseHandler) {
        // Despite its name, this method sends the same id to the same enroll/join path as
        // joinLiveCourseEnroll.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/enroll/join")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取地区信息
     */
    public static void queryRegionDetails(Activity activity, IResponseHandler iResponseHandler) {
        // Empty POST to /region/select/details. getAllCity calls the same path without attaching a
        // map.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/region/select/details")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 发布广场
     */
    public static void addPiazza(Activity activity, int userId, String title, String address, IResponseHandler iResponseHandler) {
        // JSON-body post. The address key is left out when DataUtil.isEmpty reports it empty, so
        // userId 3 with title "t" and no address serializes to just userId and title.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("title", title);
        if (!DataUtil.isEmpty(address)) {
            params.put("address", address);
        }
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/piazza/insert")
                .tag(activity)
                .jsonParams(new Gson().toJson(params))
                .enqueue(iResponseHandler);
    }

    /**
     * 获取广场列表
     */
    public static void queryPiazzaList(Activity activity, int page, int pageSize, IResponseHandler iResponseHandler) {
        // Pages the shared list with pageNow and pageSize.
        Map<String, String> params = new HashMap<>();
        params.put("pageNow", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/piazza/piazzalist")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取自己的广场列表
     */
    public static void queryMyPiazzaList(Activity activity, int userId, int page, int pageSize, IResponseHandler iResponseHandler) {
        // Adds userId and uses /piazza/list rather than /piazza/piazzalist.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("pageNow", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/piazza/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取广场详情
     */
    public static void queryPiazzaDetail(Activity activity, int id, IResponseHandler iResponseHandler) {
        // The id is sent under the key piazzaId.
        Map<String, String> params = new HashMap<>();
        params.put("piazzaId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/piazza/piazza/detail")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 删除广场
     */
    public static void deletePiazza(Activity activity, int piazzaId, int userId, IResponseHandler iResponseHandler) {
        // Sends both the item id and the owning user's id.
        Map<String, String> params = new HashMap<>();
        params.put("piazzaId", String.valueOf(piazzaId));
        params.put("userId", String.valueOf(userId));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/piazza/delete")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 广场点赞
     */
    public static void addPiazzaFlowers(Activity activity, int id, IResponseHandler iResponseHandler) {
        // Here the id goes under the key "id", not "piazzaId".
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/piazza/flowers")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 广场收藏
     */
    public static void addPiazzaCollect(Activity activity, int id, IResponseHandler iResponseHandler) {
        // JSON-body post with a single field, so id 3 becomes {"piazzaId":"3"}.
        Map<String, String> params = new HashMap<>();
        params.put("piazzaId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/piazza/collection/add")
                .tag(activity)
                .jsonParams(new Gson().toJson(params))
                .enqueue(iResponseHandler);
    }

    /**
     * 查询广场收藏列表
     */
    public static void queryPiazzaCollectList(Activity activity, int page, int pageSize, IResponseHandler iResponseHandler) {
        // Pages saved items with pageNow and pageSize.
        Map<String, String> params = new HashMap<>();
        params.put("pageNow", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/piazza/collection/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 增加广场分享量
     */
    public static void addPiazzaShareSum(Activity activity, int id, IResponseHandler iResponseHandler) {
        // POSTs id to the share-count update path.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/piazza/update/share/sum")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 创建直播间
     */
    public static void createLiveCourse(Activity activity, int classifyId, String previewImg, String title, String beginTime, String roomDesc, String price, int unId
            , IResponseHandler iResponseHandler) {
        // The title argument is sent under the key roomTitle, and the body is JSON built from the
        // map.
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", String.valueOf(classifyId));
        // String.valueOf turns a null previewImg, title, beginTime or roomDesc into the text
        // "null". price on the line below is put as given.
        params.put("previewImg", String.valueOf(previewImg));
        params.put("roomTitle", String.valueOf(title));
        params.put("beginTime", String.valueOf(beginTime));
        params.put("roomDesc", String.valueOf(roomDesc));
        params.put("price", price);
        params.put("unId", String.valueOf(unId));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/create/or/upt/room")
                .tag(activity)
                .jsonParams(new Gson().toJson(params))
                .enqueue(iResponseHandler);
    }

    /**
     * 开始直播
     */
    public static void beginLiveCourse(Activity activity, int id, IResponseHandler iResponseHandler) {
        // POSTs id to /live/begin/live/course.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/begin/live/course")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }


    /**
     * 查询直播列表
     */
    public static void queryLiveList(Activity activity, int page, int pageSize, int unId, String classifyId, IResponseHandler iResponseHandler) {
        // All three paging and university values are sent as decimal text.
        Map<String, String> params = new HashMap<>();
        params.put("pageNow", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("unId", String.valueOf(unId));
        // A null classifyId throws NullPointerException here. The value "0" means no classify filter, so
        // classifyId is left out of the request.
        if (!classifyId.equals("0")) {
            params.put("classifyId", classifyId);
        }
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 查询我的直播列表
     */
    public static void queryMyLiveList(Activity activity, int page, IResponseHandler iResponseHandler) {
        // Uses a fixed pageSize of "10" with the caller's page.
        Map<String, String> params = new HashMap<>();
        params.put("pageNow", String.valueOf(page));
        params.put("pageSize", "10");
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/own/live/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 关闭直播
     */
    public static void overLiveCourse(Activity activity, int id, String pullUrl, IResponseHandler iResponseHandler) {
        // Sends the room id together with the caller's pullUrl.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("pullUrl", pullUrl);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/over/live/course")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取安卓版本信息
     */
    public static void getAndrVersion(Activity activity, IResponseHandler iResponseHandler) {
        // The device id is fetched from DeviceUtil on every call and sent as equipId.
        Map<String, String> params = new HashMap<>();
        params.put("equipId", DeviceUtil.getInstance(activity).getID());
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/version/get/andrversion")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取大学列表
     */
    public static void getUnversityList(Activity activity, int pageNow, int pageSize, IResponseHandler iResponseHandler) {
        // Pages the university list with pageNow and pageSize.
        Map<String, String> params = new HashMap<>();
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/unversity/admin/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取大学的直播列表
     */
    public static void getUnversityItemList(Activity activity, int pageNow, int pageSize, int unId, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        // This uses the same path as queryLiveList but never filters by classify.
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        // unId is sent even when it is 0.
        params.put("unId", String.valueOf(unId));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 购买判断
     */
    public static void bigCourseCharge(Activity activity, Integer id, CallbackFace<Boolean> callbackFace) {
        // The Integer id is concatenated into the path, so a null id produces ".../charge/null".
        // Results go through an inline ObjectCallback instead of a caller-supplied handler.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/course/section/big/course/charge/" + id)
                .tag(activity)
                .enqueue(new ObjectCallback<Boolean>(activity) {
                    @Override
                    public void onSuccessed(Boolean data) {
                        // On success the decoded value is forwarded to callbackFace.
                        callbackFace.get(data);
                    }

                    @Override
                    public void onErrored(String code, String message) {
                        // On error only a toast with the server message is shown, and callbackFace
                        // is not called, so the caller receives nothing on failure.
                        ToastUtil.showToast(activity, message);
                    }

                    @Override
                    public Type getType() {
                        // The reported type matches the Boolean generic argument. Changing one
                        // without the other would make the declared and reported result types
                        // disagree.
                        return Boolean.class;
                    }
                });
    }

    /**
     * 查询课堂拼团数据
     */
    public static void getCollageQueryList(Activity activity, String type, int id, IResponseHandler iResponseHandler) {
        // Sends the caller's type string and the numeric id to /collage/query/list.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/collage/query/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 创建房间
     */
    public static void setCollageCreateRoom(Activity activity, String type, int id, String title, IResponseHandler iResponseHandler) {
        // Adds a title to the same type and id pair used by getCollageQueryList.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", String.valueOf(id));
        params.put("title", title);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/collage/create/room")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 微信支付开课程
     */
    public static void payCollageWechat(Activity activity, int id, boolean isCollage, IResponseHandler iResponseHandler) {
        // isCollage is sent as the text "true" or "false".
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("isCollage", String.valueOf(isCollage));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/pay/collage/wechat")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 支付宝支付开课程
     */
    public static void payCollageAli(Activity activity, int id, boolean isCollage, IResponseHandler iResponseHandler) {
        // Same two fields as payCollageWechat, sent to the ali/pay variant of the path.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("isCollage", String.valueOf(isCollage));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/course/pay/collage/ali/pay")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * 测试
     */
    public static void test(Activity activity, IResponseHandler iResponseHandler) {
        // Sends the fixed values pageNum "1" and classifyId "1" to the popularity path, which
        // queryVideoPopularity calls with no fields.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("classifyId", "1");
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/popularity/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }
    /**
     *  提交反馈意见
     */
    public static void addFeekBack(Activity activity,String content,String way,IResponseHandler iResponseHandler) {
        // The type field is always the literal "phone"; content and way come from the caller.
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("way", way);
        params.put("type", "phone");
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/feedback/user/feed")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  添加好友
     */
    public static void addFriends(Activity activity,int userId,boolean inRecommend,IResponseHandler iResponseHandler) {
        // This overload sends inRecommend in addition to userId, to the same path as
        // addFriends(String).
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("inRecommend", String.valueOf(inRecommend));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/friends/add/friends")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  查询好友列表
     */
    public static void qryFriends(Activity activity, int currentPage, IResponseHandler iResponseHandler) {
        // The currentPage argument is sent under the key pageNum.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(currentPage));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/friends/my/friends")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  推荐好友
     */
    public static void recomFriends(boolean onlySum, Activity activity,String latitude, String longitude,IResponseHandler iResponseHandler) {
        // onlySum + "" yields "true" or "false". The coordinates are strings here and are passed
        // through untouched, unlike the doubles in qryRecommendFriends.
        Map<String, String> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("onlySum", onlySum+"");
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/friends/get/user/friend")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  查询明星周排行
     */
    public static void starWeek(Activity activity, int pageNum, IResponseHandler iResponseHandler) {
        // Pages the weekly ranking by pageNum.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/star/week")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  注销账号
     * @param activity
     * @param iResponseHandler
     */
    public static void accountCancellation(Activity activity, IResponseHandler iResponseHandler) {

        // Parameterless POST to /user/cancellation/confirm.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/cancellation/confirm")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     *  查询明星排行
     * @param pageNum
     */
    public static void starAll(Activity activity, int pageNum, IResponseHandler iResponseHandler) {
        // Pages the overall ranking by pageNum.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/star/page")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  查询视频评论
     * @param id
     * @param pageNum
     */
    public static void qryVideoComment(Activity activity, int id, int pageNum, int pageSize, IResponseHandler iResponseHandler) {
        // The video id is in the path, and pageNum and pageSize are GET params.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/video/comment/list/page/praise/" + id)
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  查询视频评论
     */
    public static void qryVideoCommentAtBmh(Activity activity, int id, int pageNum, int pageSize, IResponseHandler iResponseHandler) {
        // Builds the same request as qryVideoComment.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/video/comment/list/page/praise/" + id)
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  查询课程表
     *
     */
    public static void qrySchedule(Activity activity, int courseId, IResponseHandler iResponseHandler){
        // POSTs courseId to the schedule path.
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/course/detial/qry/course")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }
    /**
     *  写信
     *
     */
    public static void writeLetter(Activity activity, int target,String content, IResponseHandler iResponseHandler){
        // Sends the recipient id as target along with the content.
        Map<String, String> params = new HashMap<>();
        params.put("target", String.valueOf(target));
        params.put("content", content);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/letter/write/letter")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }
    /**
     *  回信
     *
     */
    public static void replyLetter(Activity activity, int id,String content, IResponseHandler iResponseHandler){
        // Sends the letter id with the reply content.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("content", content);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/letter/reply")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }
    /**
     *  查询与我相关的信息
     *
     */
    public static void qryMeListLetter(Activity activity, int pageNum,IResponseHandler iResponseHandler){
        // Pages letters by pageNum.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/letter/list/letter")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  点赞
     *
     */
    public static void Dianzan(Activity activity, int id, IResponseHandler iResponseHandler){
        // POSTs to /album/praise/{id} with no fields.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/album/praise/"+id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }
    /**
     *  取消关注
     *
     */
    public static void RemoveConcerns(Activity activity, int id, IResponseHandler iResponseHandler){
        // DELETE to /user/friends/operation/cancel/{id}.
        OkHttpUtils.getInstance(activity)
                .delete()
                .url(BaseActionHelper.getUrl() + "/user/friends/operation/cancel/"+id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * A variant of bindThirdNo with no SMS code, posting profile data from bindInfo to
     * /binding/no/v2. A null bindInfo throws NullPointerException at the first getter.
     */
    public static void bindThirdNoCode(Activity activity, String uid, String type, String phone, UserBindInfo bindInfo, IResponseHandler iResponseHandler){
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", type);
        params.put("phoneNumber", phone);
        // headImg and nickName are put even when the getters return null.
        params.put("headImg", bindInfo.getHeadImg());
        params.put("nickName", bindInfo.getNickName());
        Gender gender = bindInfo.getGender();
        // gender is sent via toString() only when present; otherwise the key is left out.
        if (gender!=null){
            params.put("gender", gender.toString());
        }
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/third/party/binding/no/v2")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * GET to /course/section/payment/{courseSectionId}/info with no params.
     */
    public static void getRebateCourseSection(Activity activity, int courseSectionId, IResponseHandler iResponseHandler){
        OkHttpUtils.getInstance(activity)
                .get()
                .url(getUrl() + "/course/section/payment/" + courseSectionId + "/info")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * Uses the same inline-callback pattern as bigCourseCharge, with a String result.
     */
    public static void buyFreeCourseSection(Activity activity, int courseSectionId, CallbackFace<String> callbackFace){
        OkHttpUtils.getInstance(activity)
                .post()
                .url(getUrl() + "/course/section/" + courseSectionId + "/free")
                .tag(activity)
                .enqueue(new ObjectCallback<String>(activity) {
                    @Override
                    public void onSuccessed(String data) {
                        // Only a successful response reaches the caller's callbackFace.
                        callbackFace.get(data);
                    }

                    @Override
                    public void onErrored(String code, String message) {

                        // The toast shows both parts of the error, so code "500" and message "x"
                        // appear as "code:500,x". callbackFace is not called on error.
                        ToastUtil.showToast(activity, "code:" + code + "," + message);
                    }

                    @Override
                    public Type getType() {
                        // Matches the String generic argument of this ObjectCallback.
                        return String.class;
                    }
                });
    }

    /**
     * Sends id and the isCollage flag as text to /rebate/get/rebate.
     */
    public static void getRebate(Activity activity, int id, boolean isCollage, IResponseHandler iResponseHandler){
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("isCollage", String.valueOf(isCollage));

        OkHttpUtils.getInstance(activity)
                .post()
                .url(getUrl() + "/rebate/get/rebate")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * POSTs id to /collage/query/byid.
     */
    public static void getCollageById(Activity activity, int id, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/collage/query/byid")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Share-count update under the /live prefix, which differs from addLiveCourseShare's
     * /live/course prefix.
     */
    public static void updateLiveShare(Activity activity, int id, IResponseHandler iResponseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/live/update/share/sum")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * POSTs the type number to /template/query/one.
     */
    public static void queryTemplate(Activity activity, int type, IResponseHandler iResponseHandler){
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/template/query/one")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     * Sends the type together with pageNum.
     */
    public static void queryMusic(Activity activity, int pageNum, int type, IResponseHandler iResponseHandler){
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/template/query/music")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  获得信件详情
     *
     */
    public static void getLetter(Activity activity, int id,IResponseHandler iResponseHandler){
        // POSTs the letter id to /letter/get/letter.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/letter/get/letter")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  上传视频
     *
     */
    public static void uploadMerageVideo(Activity activity, int musicId, String title, int classifyId, String imgsPath, IResponseHandler iResponseHandler){
        // Sends text fields only; imgsPath is a string given by the caller, and no files are
        // uploaded here.
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        // classifyId is sent under the key "classfyid".
        params.put("classfyid", String.valueOf(classifyId));
        params.put("musicId", String.valueOf(musicId));
        params.put("imgsPath", imgsPath);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/video/parse/image/parse/to")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  拼团 1元
     */
    public static void forfreeCollage(Activity activity, int id, IResponseHandler iResponseHandler){
        // The id is sent under the key collageId.
        Map<String, String> params = new HashMap<>();
        params.put("collageId", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/collage/spell/forfree")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  标签库
     */
    public static void tagLibraryList(Activity activity, IResponseHandler iResponseHandler){
        // The type is fixed at "2" here, while tagLibraryAdd sends "1".
        Map<String, String> params = new HashMap<>();
        params.put("type","2");
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/tag/library/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }


    /**
     *  默认标签
     */
    public static void tagUserList(Activity activity, ObjectCallback<List<TagUserBean>> tagUserBeanObjectCallback, Integer userId){
        // This overload takes a typed ObjectCallback, and a null userId falls back to the
        // logged-in account.
        Map<String, String> params = new HashMap<>();
        if (userId==null){
            userId = AccountLogic.getUserId();
        }
        params.put("userId", String.valueOf(userId));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/tag/list")
                .tag(activity)
                .params(params)
                .enqueue(tagUserBeanObjectCallback);
    }


    /**
     *  默认标签
     */
    public static void tagUserList(Activity activity, IResponseHandler iResponseHandler){
        // This overload sends an empty map with no userId at all.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/tag/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  添加标签列表
     */
    public static void tagListAdd(Activity activity, int id, IResponseHandler iResponseHandler){
        // Always uses the logged-in account, which matches calling the four-argument tagListAdd
        // with a null userId.
        Map<String, String> params = new HashMap<>();
        params.put("tagId", String.valueOf(id));
        params.put("userId", String.valueOf(AccountLogic.getUserId()));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/tag/add")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  添加标签库
     */
    public static void tagLibraryAdd(Activity activity,String name, IResponseHandler iResponseHandler){
        // Sends a fixed type of "1" together with the new tag name.
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("name", name);
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/tag/library/add")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  移除标签列表
     */
    public static void tagListRemove(Activity activity,int id, IResponseHandler iResponseHandler){
        // POSTs the id to /user/tag/remove, whereas tagListRemoveDelete uses a DELETE with the id
        // in the path.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/user/tag/remove")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  获取当前天气
     */
    public static void getWeather(Activity activity, IResponseHandler iResponseHandler){
        // userId is read from the logged-in account on each call.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(AccountLogic.getUserId()));
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() + "/weather/get/current/weather")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  查看我的邀请记录
     */
    public static void queryMyInvitation(Activity activity, String path, IResponseHandler iResponseHandler){
        // path is appended directly to the base URL, so it must begin with "/"; a value of "/x"
        // requests getUrl() + "/x".
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + path)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     *  查看我的
     */
    public static void queryPhoto(Activity activity, String path, IResponseHandler iResponseHandler){
        // As in queryMyInvitation, path is appended to the base URL as it is and must
        // start with "/".
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + path)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     *  查看我的
     */
    public static void queryAc(Activity activity, int pageNum,int pageSize, IResponseHandler iResponseHandler){
        // GET on the same path that queryActivityList POSTs to, using pageNum instead of pageNow
        // and a fixed status of "1".
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("status","1");
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/activity/query/activity/list")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }
//    所有关注
    public static void queryAllGuanzhu(Activity activity,  boolean all,int userId,IResponseHandler iResponseHandler){
        // The boolean goes into the path, so all = true requests .../query/all/true, and userId
        // goes as a query param.
        Map<String, String> params = new HashMap<>();
       params.put("userId", String.valueOf(userId));
       OkHttpUtils.getInstance(activity)
               .get()
               .url(BaseActionHelper.getUrl() + "/user/friends/query/all/"+all)
               .tag(activity)
               .params(params)
               .enqueue(iResponseHandler);
    }

    /**
     *  方向
     */
    public static void queryDirection(Activity activity, int userId,IResponseHandler iResponseHandler){
        // Same shape as queryAllGuanzhu with the path segment fixed at "true".
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/friends/query/users/true")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

    /**
     *  获取个人收藏
     */
    public static void queryShoucang(Activity activity,  IResponseHandler iResponseHandler){
        // Parameterless GET to the collection path that queryCollection POSTs to.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/video/collection/list/page")
                .tag(activity)
                .enqueue(iResponseHandler);
    }
//    所有关注数量
    public static void queryAllGuanzhuSum(Activity activity,  int userId,IResponseHandler iResponseHandler){
        // Sends userId as a GET param to /user/friends/query/sum.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/friends/query/sum")
                .tag(activity)
                .params(params)
                .enqueue(iResponseHandler);
    }

//    查询城市区域数据
    public static void getAllCity(Activity activity,  IResponseHandler iResponseHandler){
        // Same path as queryRegionDetails, but no params call at all.
        OkHttpUtils.getInstance(activity)
                .post()
                .url(BaseActionHelper.getUrl() +"/region/select/details")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     *  查看我的
     */
    public static void queryMyPhoto(Activity activity, String path, IResponseHandler iResponseHandler){
        // path is appended to the base URL unchanged, so the caller supplies the full path
        // including the leading "/".
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + path)
                .tag(activity)
                .enqueue(iResponseHandler);
    }
    /**
     * 获取我的邀请码
     */
    public static void queryMyCodeInvitation(Activity activity, IResponseHandler iResponseHandler){
        // Parameterless GET to the invitation info path.
        OkHttpUtils.getInstance(activity)
                .get()
                .url(BaseActionHelper.getUrl() + "/user/invitation/invitation/info")
                .tag(activity)
                .enqueue(iResponseHandler);
    }


}
