/*
 * Four reminder steps, each with a 1-based id from its position.
 */
package fr.evralix.android.features.partners.pierrefabre

enum class PierreFabreReminderType {
    one, two, three, four;

    val id get() = ordinal + 1
}
