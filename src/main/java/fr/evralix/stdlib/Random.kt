/*
 * Extension helpers that draw random strings, letters and digits, emails, identifiers, array or
 * list elements and enum constants from any Kotlin Random. A getter wraps the calling thread's
 * ThreadLocalRandom as a Kotlin Random.
 */
package fr.evralix.stdlib

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random
import kotlin.random.asKotlinRandom

fun Random.nextString(length:Int, chars: String): String {
     // Each of the length characters is picked uniformly from chars. An empty chars makes
     // nextInt(0) throw IllegalArgumentException unless length is zero.
     return buildString { repeat(length) { append(chars[nextInt(chars.length)]) } }
}

inline fun nextRandomString(length:Int, chars: String, nextInt: (Int) -> Int): String {
    return buildString { repeat(length) { append(chars[nextInt(chars.length)]) } }
}

fun Random.nextEmail(prefix: String = "tt", host: String = "aaa.aaa", randomLength: Int = 4): String {
    return "$prefix${nextString(randomLength, "abcdefghijklmnopqrstuvwxyz")}@$host"
}

fun <T> Random.nextArrayElement(array: Array<T>): T = array[nextInt(array.size)]

fun <T> Random.nextElement(list: List<T>): T = list[nextInt(list.size)]

fun Random.nextAlphanumeric(): Char {
    // Maps 0..61 onto digits, then uppercase, then lowercase letters: i=4 gives '4', i=12 gives
    // 'C', i=40 gives 'e'.
    return when (val i = nextInt(62)) {
        in 0..9 -> '0' + i
        in 10..35 -> 'A' + (i - 10)
        else-> 'a' + (i - 36)
    }
}

/**
 * Capacity is preset to the final length, and the prefix is kept verbatim ahead of length
 * alphanumerics.
 */
fun Random.nextId(prefix: String, length: Int): String = StringBuilder(prefix.length + length).append(prefix).apply { repeat(length) { append(nextAlphanumeric()) } }.toString()

inline fun <reified E:Enum<E>> Random.nextEnum(): E = nextArrayElement(enumValues<E>())

/**
 * Returns a Kotlin Random instance that is *thread local*: only one thread can use it and randomness is produced through [ThreadLocalRandom.current].
 */
val threadLocalRandom: Random get() = ThreadLocalRandom.current().asKotlinRandom()
