/*
 * Holds the unconstrained measure spec that intrinsicWidth and intrinsicHeight use.
 */
@file:JvmName("AndroidKViewKt")

package fr.evralix.applib.android

import android.view.View

internal val unspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
