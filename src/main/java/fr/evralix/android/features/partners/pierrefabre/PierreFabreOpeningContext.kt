/*
 * Maps a partner opening context to a string raw value and back: rawValue encodes a
 * MeetDoctorReminder by its reminder type, and context(rawValue) decodes it, returning null for
 * any unknown string.
 */
package fr.evralix.android.features.partners.pierrefabre

sealed class PierreFabreOpeningContext {
    data class MeetDoctorReminder(val type: PierreFabreReminderType) : PierreFabreOpeningContext()

    /**
     * Exhaustive over the sealed subclasses and the enum, so adding either one forces this mapping
     * to be updated.
     */
    val rawValue:String get() = when (this) {
        is MeetDoctorReminder -> when (type) {
            PierreFabreReminderType.one -> meetDoctorReminder1RawValue
            PierreFabreReminderType.two -> meetDoctorReminder2RawValue
            PierreFabreReminderType.three -> meetDoctorReminder3RawValue
            PierreFabreReminderType.four -> meetDoctorReminder4RawValue
        }
    }

    companion object {
        const val meetDoctorReminder1RawValue = "meetDoctorReminder1RawValue"
        const val meetDoctorReminder2RawValue = "meetDoctorReminder2RawValue"
        const val meetDoctorReminder3RawValue = "meetDoctorReminder3RawValue"
        const val meetDoctorReminder4RawValue = "meetDoctorReminder4RawValue"

        /**
         * Inverse of rawValue; for example meetDoctorReminder3RawValue yields
         * MeetDoctorReminder(three), whose rawValue gives the same string back.
         */
        fun context(rawValue: String): PierreFabreOpeningContext? = when (rawValue) {
            meetDoctorReminder1RawValue -> MeetDoctorReminder(PierreFabreReminderType.one)
            meetDoctorReminder2RawValue -> MeetDoctorReminder(PierreFabreReminderType.two)
            meetDoctorReminder3RawValue -> MeetDoctorReminder(PierreFabreReminderType.three)
            meetDoctorReminder4RawValue -> MeetDoctorReminder(PierreFabreReminderType.four)
            else -> null
        }
    }
}
