/*
 * Gives read and write access to one AnimatedBooksView's animatorSet through a Kotlin
 * property-reference object bound to that view; get and set forward to the property, while name,
 * owner and signature describe it.
 */
package com.cyvofen.ireading.view.widget

import android.animation.AnimatorSet
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Mutable reference to the animatorSet property of an AnimatedBooksView.
class `AnimatedBooksView$onDetachedFromWindow$1`(receiver: AnimatedBooksView) : MutablePropertyReference0(receiver) {
  public override fun get(): Any? = (receiver as AnimatedBooksView).animatorSet

  /**
   * Passing anything other than an AnimatorSet or null fails the cast with ClassCastException.
   */
  public override fun set(value: Any?) {
    (receiver as AnimatedBooksView).animatorSet = value as AnimatorSet?
  }

  public override val name: String
    get() = "animatorSet"

  public override fun getOwner(): KDeclarationContainer =
    Reflection.getOrCreateKotlinClass(AnimatedBooksView::class.java)

  /**
   * JVM descriptor of the property's getter: no arguments, returns AnimatorSet.
   */
  public override fun getSignature(): String = "getAnimatorSet()Landroid/animation/AnimatorSet;"
}
