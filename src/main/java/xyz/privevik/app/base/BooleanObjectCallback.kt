package xyz.privevik.app.base

import android.app.Activity
import java.lang.reflect.Type

/**
 * [ObjectCallback] - [Boolean] 扩展
 */
abstract class BooleanObjectCallback(private val activity: Activity) : ObjectCallback<Boolean>(activity) {
    override fun getActivity(): Activity {
        return activity
    }

    /**
     * Reports the primitive boolean type, not the boxed java.lang.Boolean class.
     */
    override val type: Type
        get() = java.lang.Boolean.TYPE
}
