/*
 * Models a user's personal goal. Shared fields live in observable StateVar properties, and each
 * subclass supplies its own progress, duration and unlock rules. Status is derived rather than
 * stored: a completion date means completed, and otherwise the subclass decides between unlockable
 * and in progress. A goal is written out through asJson, which subclasses extend, and read back
 * through toPersonalGoal, which returns null instead of throwing on bad data.
 */
package fr.evralix.model

import fr.evralix.android.extensions.other.firEpoch
import fr.evralix.app.model.AppUserModel
import fr.evralix.model.firebase.UserFS
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.obs.StateVar
import java.time.Instant

sealed class PersonalGoal(
    params: CreationParameters
) {
    val creationDate = params.creationDate

    var completionDate: Instant? by StateVar(params.completionDate)

    protected abstract fun isUnlockable(): Boolean
    abstract val numberOfDaysToComplete: Int
    abstract val progress: Float
    abstract val type: PersonalGoalType
    abstract val unlockableDate: Instant?

    val firId get() = creationDate.firEpoch
    /**
     * Example: a goal needing 10 days gives 50 + 5 * 10 = 100 XP, and a goal reporting 0 days
     * still earns 50.
     */
    val xp get() = 50 + 5 * numberOfDaysToComplete

    /**
     * The completion date is checked first, so a completed goal never reports unlockable, even
     * when isUnlockable would return true.
     */
    val status
        get() =
            if (completionDate != null) PersonalGoalStatus.completed
            else if (isUnlockable()) PersonalGoalStatus.unlockable
            else PersonalGoalStatus.inProgress

    /**
     * Private setters mean these fields change only inside this class, mainly through
     * updateValuesCommon.
     */
    var confidence by StateVar(params.confidence)
        private set
    var effort by StateVar(params.effort)
        private set
    var icon by StateVar(params.icon)
        private set
    var name by StateVar(params.name)
        private set
    var note by StateVar(params.note)
        private set

    /**
     * Copies only the user-editable fields. The creation and completion dates of the receiving
     * goal are left unchanged.
     */
    protected open fun updateValuesCommon(personalGoal: PersonalGoal) {
        confidence = personalGoal.confidence
        effort = personalGoal.effort
        icon = personalGoal.icon
        name = personalGoal.name
        note = personalGoal.note
    }

    protected val model = params.model

    /**
     * Builds a fresh object on every read. The creation date is not written; toPersonalGoal
     * receives it separately as date.
     */
    open val asJson: FirObj<UserFS.PersonalGoalFS> get() = FirObj<UserFS.PersonalGoalFS>().also {
        it[UserFS.PersonalGoalFS.confidence] = confidence
        it[UserFS.PersonalGoalFS.completionDate] = completionDate
        it[UserFS.PersonalGoalFS.effort] = effort
        it[UserFS.PersonalGoalFS.icon] = icon
        it[UserFS.PersonalGoalFS.name] = name
        it[UserFS.PersonalGoalFS.note] = note
        it[UserFS.PersonalGoalFS.type] = type
    }

    class CreationParameters(
        val model: AppUserModel,
        val creationDate: Instant,
        val completionDate: Instant?,
        val confidence: Confidence,
        val effort: Effort,
        val icon: PersonalGoalIcon,
        val name: String,
        val note: String,
    )

    companion object {
        /**
         * Any missing required field makes a !! throw, and the catch below turns that into null.
         * Only completionDate may be absent. The stored type chooses which subclass is built.
         */
        fun FirObj<UserFS.PersonalGoalFS>.toPersonalGoal(model: AppUserModel, date: Instant): PersonalGoal? {
            return try {
                val completionDate = this[UserFS.PersonalGoalFS.completionDate]
                val confidence = this[UserFS.PersonalGoalFS.confidence]!!
                val effort = this[UserFS.PersonalGoalFS.effort]!!
                val icon = this[UserFS.PersonalGoalFS.icon]!!
                val name = this[UserFS.PersonalGoalFS.name]!!
                val note = this[UserFS.PersonalGoalFS.note]!!
                val parameters = PersonalGoal.CreationParameters(
                    model = model,
                    creationDate = date,
                    completionDate = completionDate,
                    confidence = confidence,
                    effort = effort,
                    icon = icon,
                    name = name,
                    note = note,
                )
                when (this[UserFS.PersonalGoalFS.type]!!) {
                    PersonalGoalType.money -> {
                        // Budget and saved money are read as stored numbers and narrowed to Int.
                        val budget = this[UserFS.PersonalGoalFS.budget]!!.toInt()
                        val savedMoney = this[UserFS.PersonalGoalFS.savedMoney]!!.toInt()
                        PersonalGoalMoney(params = parameters, budget0 = budget, savedMoney0 = savedMoney)
                    }

                    PersonalGoalType.time -> {
                        // This local date is the time goal's own field. It shadows the date
                        // parameter, which is used only as the creation date.
                        val date = this[UserFS.PersonalGoalFS.date]!!
                        val firstAction = this[UserFS.PersonalGoalFS.firstAction]!!
                        PersonalGoalTime(parameters, date, firstAction)
                    }
                }
            } catch (e: Throwable) {
                // Throwable is caught, so any failure while reading, including an unexpected type,
                // gives null rather than a crash.
                null
            }
        }
    }
}
