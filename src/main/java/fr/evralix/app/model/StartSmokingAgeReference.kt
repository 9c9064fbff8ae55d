/*
 * Mutable property reference to the cache's startSmokingAge range, read and written with the
 * receiver cast to KwitCache.
 */
package fr.evralix.app.model

import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.stdlib.business.UserAgeRange

import kotlin.jvm.internal.MutablePropertyReference1Impl

private object StartSmokingAgeReference : MutablePropertyReference1Impl(KwitCache::class.java, "startSmokingAge", "getStartSmokingAge()Lfr/evralix/stdlib/business/UserAgeRange;", 0) {
    override fun get(receiver: Any?) = (receiver as KwitCache).startSmokingAge

    /**
     * The nullable cast accepts null, so setting null clears the stored age range.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as KwitCache).startSmokingAge = value as UserAgeRange?
    }
}
