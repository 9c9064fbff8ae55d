/*
 * Describes the stored shape of codes as nested FirSchema objects. Each property is a typed
 * FirProp set up through provideDelegate, from either a schema helper such as string, int, instant
 * or dictionary, or a nested schema object. The top level splits into code definitions and their
 * activations, and each of these has a singleUse and a reusable branch. Definitions are one
 * string-keyed map of CodeInfoFS records. Activations add a second string-keyed map level before
 * each activation record.
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.string
import fr.evralix.stdlib.firebase.FirSchema.Companion.int
import fr.evralix.stdlib.firebase.FirSchema.Companion.stringKey
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary

object CodesFS : FirSchema {
    /**
     * The nested schema object itself is the delegate, so this property is typed as a FirObj of
     * that schema rather than a map or scalar.
     */
    val infos: FirProp<CodesFS, FirObj<CodeInfosFS>> by CodeInfosFS
    val activations: FirProp<CodesFS, FirObj<ActivationsFS>> by ActivationsFS

    object CodeInfosFS : FirSchema {
        val singleUse: FirProp<CodeInfosFS, FirMap<String, FirObj<CodeInfoFS>>> by dictionary()
        val reusable: FirProp<CodeInfosFS, FirMap<String, FirObj<CodeInfoFS>>> by dictionary()

        object CodeInfoFS : FirSchema {
            val description: FirProp<CodeInfoFS, String> by string
            // Qualified so it does not resolve to this property itself
            val duration: FirProp<CodeInfoFS, Duration> by FirSchema.duration
            val maxUses: FirProp<CodeInfoFS, Int> by int
            val uses: FirProp<CodeInfoFS, Int> by int
            // Map keys are LanguageCode values converted through LanguageCode.stringAdapter, and
            // each value uses the int schema.
            val codeCreationTemplateId: FirProp<CodeInfoFS, FirMap<LanguageCode, Int>> by dictionary(LanguageCode.stringAdapter, int)
            val sibContactList: FirProp<CodeInfoFS, Int> by int
        }
    }

    object ActivationsFS : FirSchema {
        /**
         * An explicit stringKey() outer level wraps a default dictionary(), giving two
         * String-keyed levels before each SingleCodeActivationFS record; reusable below follows
         * the same nesting.
         */
        val singleUse: FirProp<ActivationsFS, FirMap<String, FirMap<String, FirObj<SingleCodeActivationFS>>>> by dictionary(stringKey(), dictionary())
        val reusable: FirProp<ActivationsFS, FirMap<String, FirMap<String, FirObj<ReusableCodeActivationFS>>>> by dictionary(stringKey(), dictionary())

        object SingleCodeActivationFS : FirSchema {
            val creationDate: FirProp<SingleCodeActivationFS, Instant> by instant
            val userId: FirProp<SingleCodeActivationFS, String> by string()
            val activationDate: FirProp<SingleCodeActivationFS, Instant> by instant
            // Qualified so it does not resolve to this property itself
            val duration: FirProp<SingleCodeActivationFS, Duration> by FirSchema.duration
            val stripeSessionId: FirProp<SingleCodeActivationFS, String> by string
        }

        object ReusableCodeActivationFS : FirSchema {
            val date: FirProp<ReusableCodeActivationFS, Instant> by instant
        }
    }
}
