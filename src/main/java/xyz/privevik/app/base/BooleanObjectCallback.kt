/*
 * Specializes ObjectCallback for Boolean results, reporting the primitive boolean class from
 * getType.
 */
package xyz.privevik.app.base

import android.app.Activity
import java.lang.reflect.Type

/**
 * [ObjectCallback] - [Boolean] 扩展
 */
abstract class BooleanObjectCallback(activity: Activity) : ObjectCallback<Boolean>(activity) {
    override fun getType(): Type
        = java.lang.Boolean.TYPE
}
