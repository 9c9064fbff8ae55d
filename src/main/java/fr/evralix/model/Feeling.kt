/*
 * Lists moods with a lazily found position and a cached name hash; parse maps two aliases and
 * passes other names to valueOf, which throws.
 */
package fr.evralix.model

import kotlin.jvm.JvmStatic

enum class Feeling {
  angry,
  stressed,
  lonely,
  happy,
  bored,
  excited,
  down,
  anxious;

  val index by lazy { values().indexOf(this) }

  @JvmField
  val hash = name.hashCode()

  companion object {
    @JvmField
    val values = values()

    @JvmStatic
    fun parse(str: String) = when (str) {
      // aliases for other names
      "alone" -> lonely
      "satisfied" -> happy
      else -> valueOf(str)
    }
  }
}
