/*
 * Wraps the _defaultModel property of one BaseCustomTopBarActivity as a bound, mutable Kotlin
 * property reference whose get and set read and write that receiver's field.
 */
package com.cyvofen.ireading.activity.common

import com.cyvofen.ireading.model.view.DefaultViewModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class DefaultModelReference(receiver: BaseCustomTopBarActivity) : MutablePropertyReference0(receiver) {
    /**
     * The cast makes any value other than a DefaultViewModel or null throw ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as BaseCustomTopBarActivity)._defaultModel = value as DefaultViewModel?
    }

    override fun get(): Any? = (receiver as BaseCustomTopBarActivity)._defaultModel

    override val name: String
        get() = "_defaultModel"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(BaseCustomTopBarActivity::class.java)

    override fun getSignature(): String = "get_defaultModel()Lcom/cyvofen/ireading/model/view/DefaultViewModel;"
}
