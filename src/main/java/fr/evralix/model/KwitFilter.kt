/*
 * Holds two filter choices, all or free only, with values() cached.
 */
package fr.evralix.model

enum class KwitFilter {
  all, freeOnly;

  companion object {
    @JvmField
    val values = values()
  }
}
