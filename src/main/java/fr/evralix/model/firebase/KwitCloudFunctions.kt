/*
 * Declares the backend functions the app calls by name. Each one pairs a request schema type and a
 * response type with the schema or value reader used to decode the reply. The nested schema
 * objects describe request and response payloads, and declare their fields as delegated
 * properties. Calls whose reply is an object use FirSchema.obj() with the matching response schema
 * as the type argument; calls with no meaningful reply use unit.
 */
package fr.evralix.model.firebase

import fr.evralix.model.AccountDeletionAnotherAppReason
import fr.evralix.model.AccountDeletionReason
import fr.evralix.model.community.LeaveGroupReason
import fr.evralix.model.community.ReportReason
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.CloudFunction
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate

/**
 * Single shared registry, so every call site refers to the same function name and payload types.
 */
object KwitCloudFunctions {
    /**
     * Takes no request fields (EmptyFS) and decodes the reply as an object shaped by
     * UserCommunityGroupFS.
     */
    val joinGroup = CloudFunction<EmptyFS, FirObj<UserCommunityGroupFS>>("joinGroup",
        FirSchema.obj()
    )

    val leaveGroup = CloudFunction<LeaveGroupRequestFS, Unit>("leaveGroup",
        unit
    )

    /**
     * The reply is decoded by instant into an Instant rather than an object.
     */
    val joinExpertChat = CloudFunction<EmptyFS, Instant>("joinExpertChat",
        instant
    )

    val reportMessage = CloudFunction<ReportMessageRequestFS, Unit>("reportMessage",
        unit
    )

    val activateCode = CloudFunction<ActivateCodeRequestFS, FirObj<ActivateCodeResponseFS>>("activateCode",
        FirSchema.obj()
    )

    val deleteUser = CloudFunction<DeleteOrUnsubscribeUserRequestFS, Unit>("deleteUser",
        unit
    )

    val gsmcActivate = CloudFunction<GsmcActivateRequestFS, FirObj<GsmcActivateResponseFS>>("gsmcActivate",
        FirSchema.obj()
    )

    val getInAppSurvey = CloudFunction<GetInAppSurveyRequestFS, FirObj<RemoteFormFS>>("getInAppSurvey",
        FirSchema.obj()
    )

    val completeInAppSurvey = CloudFunction<CompleteInAppSurveyRequestFS, Unit>("completeInAppSurvey",
        unit
    )

    val hideInAppSurvey = CloudFunction<HideInAppSurveyRequestFS, Unit>("hideInAppSurvey",
        unit
    )

    /**
     * The reply is read directly as a string with FirSchema.string().
     */
    val createSockPuppet = CloudFunction<CreateSockPuppetRequestFS, String>("createSockPuppet",
        FirSchema.string()
    )

    val prepareHcpDashboard = CloudFunction<PrepareHcpDashboardDataRequestFS, FirObj<PrepareHcpDashboardDataResponseFS>>("prepareHcpDashboard",
        FirSchema.obj()
    )

    /**
     * Response shape for joinGroup: the joined group's id and the time it was joined.
     */
    object UserCommunityGroupFS : FirSchema {
        val groupId by FirSchema.string()
        val groupJoinDate by instant
    }

    object LeaveGroupRequestFS : FirSchema {
        val detail by FirSchema.string
        /**
         * Only values listed in LeaveGroupReason.values are accepted for reason.
         */
        val reason by FirSchema.enum(LeaveGroupReason.values)
    }

    object ReportMessageRequestFS : FirSchema {
        val groupId by FirSchema.string()
        val postId by FirSchema.string()
        val commentId by FirSchema.string()
        /**
         * The reason must come from ReportReason.values; otherReason carries the free-text case.
         */
        val reason by FirSchema.enum(ReportReason.values)
        val otherReason by FirSchema.string
    }

    object ActivateCodeRequestFS : FirSchema {
        val code by FirSchema.string
        /**
         * The language field is declared through languageCode instead of a plain string schema.
         */
        val lang by languageCode
    }

    object ActivateCodeResponseFS : FirSchema {
        val code by FirSchema.string
        val message by FirSchema.string
        val duration by FirSchema.duration
    }

    object GsmcActivateRequestFS : FirSchema {
        val id by FirSchema.string()
        /**
         * The birth date is stored as a string and converted through GsmcLocalDateConverter.
         */
        val birthDate by FirSchema.string(GsmcLocalDateConverter)
    }

    object GsmcActivateResponseFS : FirSchema {
        val result by FirSchema.string
        val header by FirSchema.string
        val message by FirSchema.string
        val email by FirSchema.string
        val phone by FirSchema.string
    }

    /**
     * Shared by deletion requests; the two enum fields are limited to AccountDeletionReason.values
     * and AccountDeletionAnotherAppReason.values.
     */
    object DeleteOrUnsubscribeUserRequestFS : FirSchema {
        val reason by FirSchema.enum(AccountDeletionReason.values)
        val reasonOther by FirSchema.string
        val anotherApp by FirSchema.string
        val anotherAppReason by FirSchema.enum(AccountDeletionAnotherAppReason.values)
        val anotherAppReasonOther by FirSchema.string
    }

    object GetInAppSurveyRequestFS : FirSchema {
        val locale by FirSchema.string
        val version by FirSchema.string
    }

    object CompleteInAppSurveyRequestFS : FirSchema {
        val surveyId by FirSchema.string()
        /**
         * Answers form a dictionary keyed through pageId, and Adapter.identity<Any>() passes each
         * value through as Any.
         */
        val answers by FirSchema.dictionary(pageId, Adapter.identity<Any>())
    }

    object HideInAppSurveyRequestFS : FirSchema {
        val surveyId by FirSchema.string()
    }

    object CreateSockPuppetRequestFS : FirSchema {
        val groupId by FirSchema.string()
        val displayName by FirSchema.string
    }

    /**
     * Declares no fields, so the request carries no schema-defined data.
     */
    object PrepareHcpDashboardDataRequestFS : FirSchema

    object PrepareHcpDashboardDataResponseFS : FirSchema {
        /**
         * The single url field is the only content of the prepareHcpDashboard reply.
         */
        val url by FirSchema.string()
    }
}
