/*
 * Declares the Firebase data layout of a diary as nested FirSchema objects whose properties come
 * from delegating to schema builders such as dictionary, obj, enumList, int and string. Most
 * top-level collections are dictionaries keyed through instantKey, each holding objects of a
 * nested schema, while substituteUse is keyed by String. diaryEvents lets callers reach the
 * cigarette or craving collection from a DiaryEvent.Type. The nested objects describe each
 * record's fields, and DiaryEventFS nests StrategyFS one level deeper for its strategies.
 */
package fr.evralix.model.firebase

import fr.evralix.model.BreathingExercise
import fr.evralix.model.Confidence
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Feeling
import fr.evralix.model.Trigger
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.string
import fr.evralix.stdlib.firebase.FirSchema.Companion.int
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.enumList
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary
import fr.evralix.stdlib.firebase.FirSchema.Companion.array

@Suppress("EnumEntryName")
object DiaryFS: FirSchema {
    val cigarettes by dictionary(instantKey, obj<DiaryEventFS>())
    val cravings by dictionary(instantKey, obj<DiaryEventFS>())
    /**
     * The when has no else branch, so adding a DiaryEvent.Type entry stops compilation until it is
     * mapped here; both properties share one key and value schema, which lets a single return type
     * cover them.
     */
    fun diaryEvents(type: DiaryEvent.Type): FirProp<DiaryFS, FirMap<Instant, FirObj<DiaryEventFS>>> = when (type) {
        DiaryEvent.Type.cigarette -> cigarettes
        DiaryEvent.Type.craving -> cravings
    }

    val motivations by dictionary(instantKey, obj<MotivationFS>())
    val breathingExercises by dictionary(instantKey, obj<BreathingExerciseFS>())
    val notes by dictionary(instantKey, obj<NoteFS>())
    val shares by dictionary(instantKey, obj<ShareFS>())

    /**
     * The declared type supplies the String key and SubstituteUseFS value, since dictionary() is
     * called here without key or value schema arguments.
     */
    val substituteUse: FirProp<DiaryFS, FirMap<String, FirObj<SubstituteUseFS>>> by dictionary()

    val dailyCheckins by dictionary(instantKey, obj<DailyCheckinFS>())

    object DiaryEventFS: FirSchema {
        val intensity by int
        val trigger by enumList(Trigger.entries)
        val feeling by enumList(Feeling.entries)
        // Each event carries its own instant-keyed dictionary of strategies nested inside the
        // event object.
        val strategies by dictionary(instantKey, obj<StrategyFS>())
        val deletionDate by instant

        object StrategyFS: FirSchema {
            val type by enumList(CopingStrategy.entries)
            val intensityAfter by int
            val text by int()
            val substituteId by string()
        }
    }

    object MotivationFS: FirSchema {
        val text by int()
    }

    object BreathingExerciseFS: FirSchema {
        val type by enumList(BreathingExercise.entries)
    }

    object NoteFS: FirSchema {
        val text by string
    }

    object ShareFS: FirSchema {
        val target by string
    }


    object SubstituteUseFS: FirSchema {
        val configId by string()
        val start by instant
        val end by instant
    }

    object DailyCheckinFS: FirSchema {
        val confidence by enumList(Confidence.entries)
        val feelingsCategory by string(EmotionCategoryConverter)
        /**
         * Every element of the array goes through emotionConverter, whereas feelingsCategory above
         * holds one value converted by EmotionCategoryConverter.
         */
        val feelings by array(string(emotionConverter))
        val note by string
    }
}
