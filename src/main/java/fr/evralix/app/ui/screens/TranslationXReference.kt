/*
 * Provides a mutable property reference to DrawingView.translationX that reads and writes it on
 * whichever receiver is passed. Set converts any Number value to Float.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.views.DrawingView
import kotlin.jvm.internal.MutablePropertyReference1Impl

private object TranslationXReference : MutablePropertyReference1Impl(DrawingView::class.java, "translationX", "getTranslationX()F", 0) {
    override fun get(receiver: Any?) = (receiver as DrawingView).translationX

    override fun set(receiver: Any?, value: Any?) {
        (receiver as DrawingView).translationX = (value as Number).toFloat()
    }
}
