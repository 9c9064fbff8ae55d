/*
 * Builds a root view tree from a Context with no parent and returns the view the block yields.
 */
@file:JvmName("AndroidViewBuilderKt")

package fr.evralix.applib.android

import android.content.Context
import android.view.View

fun Context.buildView(build: FrameLayoutViewBuilder.() -> View) = FrameLayoutViewBuilder(this, null).build()
