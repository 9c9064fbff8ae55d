/*
 * Lists the respiratory examination kinds, and index is the declaration position.
 */
package fr.evralix.model

enum class BPCORespiratoryExaminationType {
  clinical,
  spirometry,
  plethysmography,
  chestScan,
  other,
  ;

  val index: Int get() = ordinal
}
