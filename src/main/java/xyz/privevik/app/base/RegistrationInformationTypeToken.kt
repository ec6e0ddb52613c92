package xyz.privevik.app.base

import com.google.gson.reflect.TypeToken

/**
 * Gson 注册信息
 */
class RegistrationInformationTypeToken : TypeToken<RegistrationCompletionImprovementInformation>()
