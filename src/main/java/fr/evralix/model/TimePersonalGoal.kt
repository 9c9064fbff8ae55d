/*
 * A time-type personal goal that requires a date and a first action.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant

interface TimePersonalGoal:PersonalGoal{
    override val type: PersonalGoal.Type get() = PersonalGoal.Type.time
    override val date: Instant
    override val firstAction:String
}
