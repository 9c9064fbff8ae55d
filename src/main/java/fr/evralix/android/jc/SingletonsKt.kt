/*
 * Holds process-wide globals; the lateinit values throw if they are read before being assigned,
 * and the context getters need setAppContext to run first.
 */
@file:JvmName("SingletonsKt")

package fr.evralix.android.jc

import android.content.Context
import android.content.res.Resources
import java.util.Currency
import java.util.Locale

var MOCKED = false

lateinit var appContext: Context
@JvmName("assignAppContext") fun setAppContext(context: Context) { appContext = context }
val applicationPackageName: String inline get() = appContext.packageName
val resources: Resources inline get() = appContext.resources
lateinit var currentCurrency: Currency
lateinit var currentLocale: Locale

/**
 * Runs the block at once and returns its result, without any animation.
 */
@Deprecated("Replace this call with a proper animation")
inline fun <T> withAnimation(doIt: () -> T): T = doIt()
