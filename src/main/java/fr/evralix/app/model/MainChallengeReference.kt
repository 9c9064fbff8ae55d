/*
 * Mutable property reference to the cache's previousMainChallenge, read and written through
 * KProperty get and set with the receiver cast to KwitCache.
 */
package fr.evralix.app.model

import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.stdlib.business.UserMainChallenge

import kotlin.jvm.internal.MutablePropertyReference1Impl

private object MainChallengeReference : MutablePropertyReference1Impl(KwitCache::class.java, "previousMainChallenge", "getPreviousMainChallenge()Lfr/evralix/stdlib/business/UserMainChallenge;", 0) {
    override fun get(receiver: Any?) = (receiver as KwitCache).previousMainChallenge

    /**
     * The nullable cast accepts null, so setting null stores null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as KwitCache).previousMainChallenge = value as UserMainChallenge?
    }
}
