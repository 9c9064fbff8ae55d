package fr.evralix.stdlib

/**
 * SUNDAY comes first, so ordinals run Sunday 0 to Saturday 6. indexStartingAtMonday depends on
 * this order.
 */
enum class DayOfWeek {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    ;
    /** Index starting at Monday. Eg for Monday returns 1, for Tuesday returns 2, etc, for Sunday returns 7 */
    val indexStartingAtMonday: Int get() = if (this == SUNDAY) 7 else ordinal
    val isWeekend get() = this == SATURDAY || this == SUNDAY

    companion object {
        @JvmField val values: Array<DayOfWeek> = values()
    }
}
