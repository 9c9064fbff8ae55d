/*
 * Text and Font shortcuts that forward to the shared TextSizeCache; the unbounded form uses
 * infinite bounds, no autoshrink and multiline wrapping.
 */
@file:JvmName("TextSizeCacheKt")

package fr.evralix.applib

import fr.evralix.stdlib.Size2D

val Text.intrinsicSize: Size2D get() = intrinsicSize(Size2D.INFINITY, false, true)
fun Text.intrinsicSize(bounds: Size2D, autoshrink: Boolean, multiline: Boolean): Size2D = TextSizeCache.instance.sizeOf(this, bounds, autoshrink, multiline)
val Text.intrinsicWidth: Float get() = intrinsicSize.width
val Text.intrinsicHeight: Float get() = intrinsicSize.height
val Font.height: Float get() = TextSizeCache.instance.fontHeight(this)
