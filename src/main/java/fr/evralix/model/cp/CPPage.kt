/*
 * Defines the program's pages: ids that pair an activity with a numbered page, and one storage
 * model per page that says how that page's answer is converted for Firebase fields. Each Model
 * adds itself to two companion tables when it is built: a list per activity and a map keyed by
 * full id. pagesFor, pageFor, allPages and FullId.model read those tables back. Every model is
 * created as a companion field, so the first use of the companion builds the whole catalogue
 * before any lookup returns.
 */
package fr.evralix.model.cp

import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.cp.CPActivity.FullId.*
import fr.evralix.model.cp.CPActivity.Id.evaluation
import fr.evralix.model.cp.CPPage.Id.*
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.PageHistoryFS
import fr.evralix.model.firebase.UserFS
import fr.evralix.model.firebase.genderInt
import fr.evralix.model.firebase.instant
import fr.evralix.model.firebase.instantKey
import fr.evralix.model.firebase.unit
import fr.evralix.model.firebase.userAgeRangeInt
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.property
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.structures.FullMap

/**
 * Wraps a single page answer of type E; the out variance lets a CPPage of a subtype be used where
 * a CPPage of a supertype is expected.
 */
data class CPPage<out E>(@JvmField val value:E) {
    /**
     * Identifies a page by its activity plus its page number; the secondary constructor builds the
     * activity part from a step and an activity id.
     */
    data class FullId(@JvmField val activityFullId:CPActivity.FullId,@JvmField val pageId:Id) {
        constructor(stepId:CPStep.Id,activityId:CPActivity.Id,pageId:Id):this(CPActivity.FullId(stepId,activityId),pageId)
        /**
         * programId and phaseId are fixed values and do not depend on the ids this FullId holds.
         */
        val programId get() = Program.Id.default
        val phaseId get() = CPPhase.Id.preparation
        val stepId get() = activityFullId.stepId
        val activityId get() = activityFullId.activityId
        /**
         * Resolves through the Model companion, so reading it builds every page model and throws
         * if no model was registered under this id.
         */
        val model get() = Model.pageFor(this)
        /**
         * Joins the two parts with no separator, so the text is the activity's text followed
         * directly by the page name, such as p3.
         */
        override fun toString() ="$activityFullId$pageId"
    }

    enum class Id {
        p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,p11,p12,p13,p14,p15,p16,p17,p18;
        /**
         * One-based position: p1 gives 1 and p18 gives 18.
         */
        val index get() = ordinal+1
        // Pages from this one up to, but not including, other
        operator fun rangeTo(other:Id):List<Id> = (ordinal..<other.ordinal).map { values[it] }
        /**
         * Gives null after the last page, so p18.next is null.
         */
        val next get() = values.getOrNull(ordinal+1)
        companion object {
            @JvmField val values = values()
            // Pages are numbered from 1
            operator fun get(index:Int) = values[index-1]
            // Named pages that other code can refer to; cigaretteCategorization is the page whose
            // model uses the categorization converter below.
            @JvmField val dailyChallenge = CPActivity.FullId.s1a1/p1
            @JvmField val cigaretteCategorization = CPActivity.FullId.s3a2/p3
        }
    }

    /**
     * Describes how one page's answer is stored. The constructor is private, so models exist only
     * as the companion's fields and the EvaluationModels fields. range defaults to 0..0 and
     * articleId to null unless a page sets them.
     */
    class Model<T> private constructor(
        @JvmField val id:FullId,
        @JvmField val firConverter:Converter<T,Any>,
        @JvmField val range:IntRange = 0..0,
        val articleId:ExploreArticleId? = null
    ) {
        /**
         * Registration runs inside the companion's own initialization, so activityPages and
         * pageModels must be declared before any model field, or they would still be null here. A
         * second model with the same id would replace the first in pageModels, while both would
         * stay in the activity list.
         */
        init {
            activityPages[id.activityFullId].add(this)
            pageModels[id] = this
        }

        /**
         * The same converter is bound to a field named v on two record types, the current page
         * record and the page history record, so both store the answer in the same form.
         */
        @Suppress("UNCHECKED_CAST")
        val v = firConverter.property<UserFS.PageFS,T>("v") as FirProp<UserFS.PageFS,T>
        @Suppress("UNCHECKED_CAST")
        val historyV = firConverter.property<PageHistoryFS,T>("v") as FirProp<PageHistoryFS,T>

        /**
         * The cast to an erased T is not checked at run time, so a value of the wrong type passes
         * here and fails only where it is later used as T.
         */
        @Suppress("UNCHECKED_CAST")
        fun unsafeCastValue(value:Any?) = value as T

        /**
         * Builds the three evaluation pages of one step: a feedback score on p1 and two free-text
         * answers on p2 and p3.
         */
        class EvaluationModels(@JvmField val stepId:CPStep.Id) {
            @JvmField val p1Quality = Model(stepId/evaluation/p1,FirSchema.indexEnum(CPFeedbackScore.values,1))
            @JvmField val p2Improve = Model(stepId/evaluation/p2,FirSchema.string,0..1000)
            @JvmField val p3AddSomething= Model(stepId/evaluation/p3,FirSchema.string,0..1000)
            @JvmField val models:List<Model<*>> = listOf(p1Quality,p2Improve,p3AddSomething)
        }

        companion object {
            /**
             * Starts with an empty list for every activity, so pagesFor returns an empty list, not
             * null, for an activity that has no pages.
             */
            private val activityPages:FullEnumMap<CPActivity.FullId,MutableList<Model<*>>> =
                FullEnumMap(CPActivity.FullId.values,Array(CPActivity.FullId.values.size) { mutableListOf<Model<*>>() })
            /**
             * Lets pageFor find a model from its full id.
             */
            private val pageModels = mutableMapOf<FullId,Model<*>>()
            /**
             * Stores a degree as its ordinal plus firstIndex. With firstIndex 1, the first degree
             * is stored as 1, and reading back 0 gives getOrNull(-1), which is null.
             */
            private fun approvalDegree(firstIndex:Int) =
                Converter.of({ degree:ApprovalDegree -> degree.ordinal+firstIndex },{ index:Int -> ApprovalDegree.values.getOrNull(index-firstIndex) }).combineWith(FirSchema.int)
            // true is stored as 1, false as 2
            private val trueFalse = Converter.of({ z:Boolean -> if (z) 1 else 2 },{ i:Int -> i==1 }).combineWith(FirSchema.int)
            /**
             * Stores a dictionary keyed by instant whose values are cigarette categories.
             */
            private val categorization = FirSchema.dictionary(instantKey,FirSchema.enum(CPCigaretteCategory.values)).mapFirConv
            /**
             * Stores diary events as a dictionary keyed by instant; the s1a1 and s4a4 pages both
             * use it.
             */
            private val DiaryEventConverter:Converter<FirMap<Instant,FirObj<DiaryFS.DiaryEventFS>>,Any> =
                FirSchema.dictionary(instantKey,FirSchema.obj<DiaryFS.DiaryEventFS>())
            /**
             * Returns the registered list itself, in the order left by the sort at the end of the
             * companion.
             */
            fun pagesFor(activityId:CPActivity.FullId):List<Model<*>> = activityPages[activityId]
            /**
             * Throws IllegalArgumentException for an id that has no registered model.
             */
            fun pageFor(pageId:FullId):Model<*> =
                pageModels[pageId] ?: throw IllegalArgumentException("No page model for id $pageId")
            /**
             * Builds a new flat list from every activity's list each time it is read.
             */
            val allPages:List<Model<*>> get() = activityPages.flatMap { it.value }
            /**
             * Here range holds page numbers, not answer bounds. For example, 1..18 creates pages
             * p1 to p18 through the one-based Id lookup, and each model keeps the default range.
             */
            private fun <T> surveyModel(id:CPActivity.FullId,range:IntRange,converter:Converter<T,Any>) =
                range.map { Model(id / CPPage.Id[it],converter) }
            /**
             * Each vararg range is an answer's bounds, and its position chooses the page: the
             * first range goes to p1, the second to p2, and so on.
             */
            private fun intSurveyModel(id:CPActivity.FullId,vararg pageIndices:IntRange) =
                pageIndices.mapIndexed { index,range -> Model(id / CPPage.Id.values[index],FirSchema.int,range) }
            /**
             * Holds one set of evaluation page models for every step, all registered as part of
             * companion initialization.
             */
            @JvmField val pageEvaluations = FullEnumMap(CPStep.Id.values,CPStep.Id.values.map { EvaluationModels(it) }.toTypedArray())
            /**
             * A reading page: always p1 of the given activity, stored as an int, and linked to an
             * explore article.
             */
            private fun exploreModel(id:CPActivity.FullId,articleId: ExploreArticleId?) =
                Model(id/CPPage.Id.p1,FirSchema.int,articleId=articleId)
            @JvmField val pageS0R1P1 = exploreModel(s0r1,ExploreArticleId("theCompass"))
            @JvmField val pageS0A1P1 = Model(s0a1/p1,FirSchema.indexEnum(ReasonToChange.entries,1))
            /**
             * Gives each motivation state its own page, chosen by that state's index through the
             * one-based Id lookup, with answers bounded to 1..10.
             */
            @JvmField val pageS0A2P1P3:FullMap<CPMotivationState,Model<Int>> =
                FullEnumMap(CPMotivationState.values,CPMotivationState.values.map { Model(s0a2/Id[it.index],FirSchema.int,1..10) }.toTypedArray())
            @JvmField val pageS0A3P1 = Model(s0a3/p1,FirSchema.string,1..3000)
            /**
             * Eighteen approval pages; a stored 1 means the first degree.
             */
            @JvmField val pageS0A4P1P18 = surveyModel(s0a4,1..18,approvalDegree(1))
            @JvmField val pageS1R1P1 = exploreModel(s1r1,ExploreArticleId("autopilotMode"))
            /**
             * Pages stored with the unit converter.
             */
            @JvmField val pageS1A0P1 = Model(s1a0/p1,unit)
            @JvmField val pageS1R2P1 = exploreModel(s1r2,ExploreArticleId("observing"))
            @JvmField val pageS1A0P2 = Model(s1a0/p2,unit)
            @JvmField val pageS1A1P1 = Model(s1a1/p1,DiaryEventConverter)
            @JvmField val pageS1A2P1 = Model(s1a2/p1,FirSchema.int)
            @JvmField val pageS1A2P2 = Model(s1a2/p2,FirSchema.int,0..10)
            @JvmField val pageS2R1P1 = exploreModel(s2r1,ExploreArticleId("willingness"))
            @JvmField val pageS2A1P1P18 = surveyModel(s2a1,1..18,approvalDegree(1))
            @JvmField val pageS2R2P1 = exploreModel(s2r2,ExploreArticleId("behavioralD"))
            @JvmField val pageS2R3P1 = exploreModel(s2r3,ExploreArticleId("cognitiveD"))
            @JvmField val pageS2R4P1 = exploreModel(s2r4,ExploreArticleId("physicalD"))
            @JvmField val pageS2A2P1 = Model(s2a2/p1,genderInt)
            @JvmField val pageS2A2P2 = Model(s2a2/p2,userAgeRangeInt)
            @JvmField val pageS2A2P3 = Model(s2a2/p3,FirSchema.int,1..3)
            @JvmField val pageS2A2P4 = Model(s2a2/p4,FirSchema.int,1..5)
            @JvmField val pageS2A2P5 = Model(s2a2/p5,userAgeRangeInt)
            /**
             * Groups p2 through p4 of s2a2; p1 and p5 are not part of it.
             */
            @JvmField val pageS2A2P2P4:List<Model<*>> = listOf(pageS2A2P2,pageS2A2P3,pageS2A2P4)
            @JvmField val pageS3R1P1 = exploreModel(s3r1,ExploreArticleId("actConscious"))
            @JvmField val pageS3A1P1 = Model(s3a1/p1,FirSchema.int)
            @JvmField val pageS3A1P2 = Model(s3a1/p2,FirSchema.int)
            @JvmField val pageS3A1P3 = Model(s3a1/p3,instant)
            @JvmField val pageS3A1P4 = Model(s3a1/p4,FirSchema.int,1..2)
            @JvmField val pageS3R2P1 = exploreModel(s3r2,ExploreArticleId("describe"))
            @JvmField val pageS3A2P1 = Model(s3a2/p1,FirSchema.int)
            @JvmField val pageS3A2P2 = Model(s3a2/p2,FirSchema.int)
            @JvmField val pageS3A2P3 = Model(s3a2/p3,categorization)
            @JvmField val pageS3A3P1 = Model(s3a3/p1,FirSchema.int)
            @JvmField val pageS3A3P2 = Model(s3a3/p2,FirSchema.int,0..10)
            @JvmField val pageS4R1P1 = exploreModel(s4r1,ExploreArticleId("theGoal"))
            @JvmField val pageS4A1P1 = Model(s4a1/p1,FirSchema.int,0..10)
            @JvmField val pageS4A1P2 = Model(s4a1/p2,FirSchema.int,0..10)
            @JvmField val pageS4A2P1 = Model(s4a2/p1,FirSchema.int,1..3)
            @JvmField val pageS4A3P1 = Model(s4a3/p1,categorization)
            @JvmField val pageS4A4P1 = Model(s4a4/p1,DiaryEventConverter)
            @JvmField val pageS4A5P1 = Model(s4a5/p1,unit)
            @JvmField val pageS4A6P1 = Model(s4a6/p1,unit)
            @JvmField val pageS4R2P1 = exploreModel(s4r2,ExploreArticleId("theObstacles"))
            /**
             * Six int pages, p1 to p6; p1 and p4 take 0..3, and the others take 0..1.
             */
            @JvmField val pageS5A1P1P6 = intSurveyModel(s5a1,0..3,0..1,0..1,0..3,0..1,0..1)
            @JvmField val pageS5R1P1 = exploreModel(s5r1,ExploreArticleId("nicotine"))
            @JvmField val pageS5R2P1 = exploreModel(s5r2,ExploreArticleId("withdrawal"))
            /**
             * Pages one to six of s5a2, created with an Int page number and keeping the default
             * range.
             */
            @JvmField val pageS5A2P1P6 = (1..6).map { Model(s5a2/it,FirSchema.int) }
            @JvmField val pageS6R1P1 = exploreModel(s6r1,ExploreArticleId("pavlovConditionning"))
            @JvmField val pageS6R2P1 = exploreModel(s6r2,ExploreArticleId("innerAlarm"))
            @JvmField val pageS6R3P1 = exploreModel(s6r3,ExploreArticleId("externalStimuli"))
            @JvmField val pageS6A1P1 = Model(s6a1/p1,FirSchema.int)
            @JvmField val pageS6A1P2 = Model(s6a1/p2,FirSchema.int,0..10)
            @JvmField val pageS6A1P3 = Model(s6a1/p3,FirSchema.int,0..10)
            @JvmField val pageS7R1P1 = exploreModel(s7r1,ExploreArticleId("fear"))
            @JvmField val pageS7R2P1 = exploreModel(s7r2,ExploreArticleId("fearReactions"))
            /**
             * Unlike the other approval surveys, firstIndex is 0 here, so the first degree is
             * stored as 0.
             */
            @JvmField val pageS7A1P1P18 = surveyModel(s7a1,1..18,approvalDegree(0))
            @JvmField val pageS7A2P1P10 = surveyModel(s7a2,1..10,approvalDegree(1))
            @JvmField val pageS8R1P1 = exploreModel(s8r1,ExploreArticleId("almostThere"))
            @JvmField val pageS8A1P1P3:FullMap<CPMotivationState,Model<Int>> =
                FullEnumMap(CPMotivationState.values,CPMotivationState.values.map { Model(s8a1/Id[it.index],FirSchema.int,1..10) }.toTypedArray())
            /**
             * Nine yes-or-no pages; reading any stored int other than 1 gives false.
             */
            @JvmField val pageS8A2P1P9 = surveyModel(s8a2,1..9,trueFalse)
            @JvmField val pageS8A3P1 = Model(s8a3/p1,instant)
            @JvmField val pageS8R2P1 = exploreModel(s8r2,ExploreArticleId("takeAction"))
            /**
             * Runs after every model above has been registered. sortBy is stable, so pages with
             * equal step keys keep the order in which they were created.
             */
            init { for (pages in activityPages.values) pages.sortBy { it.id.stepId } }
        }
    }


}
