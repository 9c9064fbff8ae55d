/*
 * Gathers input limits and durations in one object; each length bound appears both as a range and
 * as separate min and max constants, so a change must touch both.
 */
package fr.evralix.model

import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.months

object KwitModel {

  @JvmField
  val smokeDuration = 4.minutes

  /**
   * Pack and daily cigarette caps share one limit; NRT quantity has its own.
   */
  const val MAX_CIGS_PER_PACK = 250
  const val MAX_CIGS_PER_DAY = 250
  const val MAX_NRT_QUANTITY = 1000

  @JvmField
  val PASSWORD_LENGTH_RANGE = 6..100
  const val MIN_PASSWORD_LENGTH = 6
  const val MAX_PASSWORD_LENGTH = 100

  @JvmField
  val EMAIL_LENGTH_RANGE = 6..100
  const val MIN_EMAIL_LENGTH = 6
  const val MAX_EMAIL_LENGTH = 100

  @JvmField
  val DISPLAY_NAME_LENGTH_RANGE = 1..100
  const val DISPLAY_NAME_MIN_LENGTH = 1
  const val DISPLAY_NAME_MAX_LENGTH = 100

  @JvmField
  val MEMORY_LENGTH_RANGE = 1..250
  const val MEMORY_MIN_LENGTH = 1
  const val MEMORY_MAX_LENGTH = 250

  @JvmField
  val fcmTokenTtl: Long = 6.months.asMillis //6 months
}
