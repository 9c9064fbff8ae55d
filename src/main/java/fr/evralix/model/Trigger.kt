/*
 * Lists the trigger kinds, each with a position, a name hash and parsing by exact name.
 */
package fr.evralix.model

import kotlin.jvm.JvmStatic

@Suppress("SpellCheckingInspection")
enum class Trigger {
    alcohol,
    argument,
    bedtime,
    needBreak,
    car,
    coffee,
    hungry,
    tea,
    meal,
    phone,
    sex,
    tv,
    wakeUp,
    work,
    bar,
    celebrate,
    concert,
    party,
    seeSmokers,
    hand,
    mouth,
    nothing,
    relax,
    restless,
    smell,
    taste,
    touch,
    other,
    walk;

    /**
     * Gives the position in declaration order, equal to ordinal, computed on first access.
     */
    val index: Int by lazy { values().indexOf(this) }
    @JvmField val hash = name.hashCode()
    companion object {
        @JvmField val values: Array<Trigger> = values()
        // Throws IllegalArgumentException unless str exactly matches a constant name.
        @JvmStatic fun parse(str: String) = Trigger.valueOf(str)
    }
}
