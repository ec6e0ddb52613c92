/*
 * Flags whether profile completion after registration is needed and alerted, with its prompt text.
 */
package xyz.privevik.app.base

import java.io.Serializable

data class RegistrationCompletionImprovementInformation(
        var need: Boolean = true,
        var alert: Boolean = true,
        var tip: String = "请完善信息"
) : Serializable
