/*
 * Numeric helpers: a non-negative modulo, float sums, infix min and max, range size, ratio and
 * interpolation, float ceil and floor through double, and int bit flags.
 */
package fr.evralix.stdlib.extensions

/**
 * For a positive divisor the result lands in 0 until divisor: -7 modulo 3 gets -1 from %, then -1
 * + 3 = 2.
 */
fun Int.modulo(divisor: Int) = (this % divisor).let { if (it < 0) it + divisor else it }

fun <T> Array<T>.sumByFloat(selector: (T) -> Float) = fold(0f) { acc, e -> acc + selector(e) }
fun <T> Iterable<T>.sumOfFloat(selector: (T) -> Float) = fold(0f) { acc, e -> acc + selector(e) }

infix fun Long.min(other: Long) = Math.min(this, other)
infix fun Long.max(other: Long) = Math.max(this, other)
infix fun Int.min(other: Int) = Math.min(this, other)
infix fun Int.max(other: Int) = Math.max(this, other)
infix fun Float.min(other: Float) = Math.min(this, other)
infix fun Float.max(other: Float) = Math.max(this, other)
infix fun Double.min(other: Double) = Math.min(this, other)
infix fun Double.max(other: Double) = Math.max(this, other)


/**
 * size counts both ends (1..4 gives 4) while span does not (3); midpoint uses integer division, so
 * it truncates toward zero.
 */
val IntRange.size get() = this.endInclusive - this.start + 1
val IntRange.span get() = this.endInclusive - this.start
val IntRange.midpoint get() = (this.start + this.endInclusive) / 2
/**
 * Divides by size, not span, and clamps: in 0..9, value 5 gives 5 / 10 = 0.5 and the end 9 gives
 * 0.9, not 1.
 */
fun IntRange.getRatio(value: Int) = ((value - start.toFloat()) / size).coerceIn(0f, 1f)


val LongRange.size get() = this.endInclusive - this.start + 1L
fun LongRange.getRatio(value: Long) = ((value - start.toFloat()) / size).coerceIn(0f, 1f)


fun ClosedFloatingPointRange<Float>.interpolate(ratio: Float) = (1 - ratio) * start + ratio * endInclusive
/**
 * Unlike the integer form, this divides by the span and does not clamp, so a value past either end
 * gives a ratio outside 0..1.
 */
fun ClosedFloatingPointRange<Float>.getRatio(value: Float) = (value - start) / size
val ClosedFloatingPointRange<Float>.size get() = endInclusive - start
val ClosedFloatingPointRange<Float>.middle get() = start + 0.5f * size

fun ClosedFloatingPointRange<Double>.interpolate(ratio: Float) = (1 - ratio) * start + ratio * endInclusive
fun ClosedFloatingPointRange<Double>.getRatio(value: Double) = ((value - start) / size).toFloat()
val ClosedFloatingPointRange<Double>.size get() = endInclusive - start


@Suppress("NOTHING_TO_INLINE")
inline fun  Float.ceil()  = Math.ceil (toDouble()).toFloat()
@Suppress("NOTHING_TO_INLINE")
inline fun  Float.floor() = Math.floor(toDouble()).toFloat()


@Suppress("NOTHING_TO_INLINE")
inline infix fun Int.hasFlag(flag: Int) = (this and flag) == flag
@Suppress("NOTHING_TO_INLINE")
inline fun Int.setFlag(flag: Int, add: Boolean) = if (add) withFlag(flag) else minusFlag(flag)
@Suppress("NOTHING_TO_INLINE")
inline fun Int.withFlag(flag: Int) = (this or flag)
@Suppress("NOTHING_TO_INLINE")
inline fun Int.minusFlag(flag: Int) = (this and flag.inv())

/** The float written where there is no value. */
const val NO_FLOAT = Float.NaN
