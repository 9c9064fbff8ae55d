/*
 * Collects app-wide constants: a far-future sentinel for lifetime premium, figures for each
 * cigarette's substances and resource use, the time and life each cigarette costs, and
 * activation-code prefix extraction.
 */
@file:JvmName("KwitModelKt")

package fr.evralix.model

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.seconds

const val FOREVER_EPOCHMS = 4102358400000L // 2099-12-31
const val FOREVER_MIN_EPOCH_MS = 3800000000000L

@JvmField
val FOREVER_INSTANT = Instant(FOREVER_EPOCHMS)
/**
 * The threshold sits between FOREVER_MIN_EPOCH_MS and FOREVER_EPOCHMS, so FOREVER_INSTANT counts
 * as forever.
 */
fun Instant.isForever() = epochMs > 4000000000000L
/**
 * Reads a constant declared below, which works because const values are inlined.
 */
@JvmField
val FOREVER = LocalDateTime(PREMIUM_END_DATE_FOR_LIFETIME)

const val PREMIUM_END_DATE_FOR_LIFETIME = 20991231000000L
const val PREMIUM_END_DATE_FOR_LIFETIME_STRING = "20991231000000"

const val NICOTINE_MG_PER_CIGARETTE = 1.3f
const val FOSSIL_GRAMS_USED_PER_CIGARETTE = 3.5f
const val TAR_MG_INGESTED_PER_CIGARETTE = 11.4f
const val CO_MG_PER_CIGARETTE = 12
const val WATER_LITERS_USED_PER_CIGARETTE = 3.7f
const val WATER_LITERS_PER_GALLONS = 3.7854f
const val CO2_GRAMS_USED_PER_CIGARETTE = 14.0f

@JvmField
val TIME_SPENT_PER_CIGARETTE: Duration = 240.seconds
@JvmField
val LIFE_SPENT_PER_CIGARETTE: Duration = 660.seconds
/** The life expectancy gained per cigarette not smoked is the life a cigarette costs. */
val LIFE_GAINED_PER_CIGARETTE_NOT_SMOKED: Duration get() = LIFE_SPENT_PER_CIGARETTE

const val ACTIVATION_CODE_PREFIX_LENGTH = 3
/**
 * take returns the whole string when it is shorter, so "AB" yields "AB".
 */
fun String.activationCodePrefix(): String = take(ACTIVATION_CODE_PREFIX_LENGTH)

const val PREMIUM_ENTITLEMENT_ID = "Premium"
