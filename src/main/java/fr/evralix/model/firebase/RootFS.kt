/*
 * Describes the top level of a Firebase data tree as a typed schema. Each property names a child
 * node and either delegates to another schema object or to a dictionary whose key and value
 * adapters fix how nested maps are typed.
 */
package fr.evralix.model.firebase

import fr.evralix.model.PageId
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.stringKey
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary

object RootFS: FirSchema {
    val avatarBuilder by AvatarBuilderFS
    val community by CommunityFS
    val config by ConfigFS
    val diary: FirProp<RootFS, FirMap<String, FirObj<DiaryFS>>> by dictionary()
    /**
     * Four map levels: article id, then a string key, then an Instant, then a PageId. The leaves
     * pass through Adapter.identity(), so their contents are not checked against any schema.
     */
    val exploreQuizzResults: FirProp<RootFS, FirMap<ExploreArticleId, FirMap<String, FirMap<Instant, FirMap<PageId, Any>>>>> by dictionary(ExploreArticleId.stringAdapter, dictionary(stringKey(), dictionary(instantKey, dictionary(pageId, Adapter.identity()))))
    val exploreContent by ExploreContentFS
    val gympass by GympassFS
    /**
     * history, programs and sessions share one shape: a string key, then Instant-keyed children,
     * each an object of the named schema.
     */
    val history: FirProp<RootFS, FirMap<String, FirMap<Instant, FirObj<AttemptHistoryFS>>>> by dictionary(stringKey(), dictionary(instantKey, obj()))
    val medipro by MediproFS
    val programs: FirProp<RootFS, FirMap<String, FirMap<Instant, FirObj<ProgramHistoryFS>>>> by dictionary(stringKey(), dictionary(instantKey, obj()))
    val sessions: FirProp<RootFS, FirMap<String, FirMap<Instant, FirObj<SessionFS>>>> by dictionary(stringKey(), dictionary(instantKey, obj()))
    val users: FirProp<RootFS, FirMap<String, FirObj<UserFS>>> by dictionary()
}
