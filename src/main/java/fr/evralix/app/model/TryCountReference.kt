/*
 * Mutable property reference to the cache's tryCount, so generic code can read and write it
 * through KProperty get and set.
 */
package fr.evralix.app.model

import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.stdlib.business.UserTryCount

import kotlin.jvm.internal.MutablePropertyReference1Impl

private object TryCountReference : MutablePropertyReference1Impl(KwitCache::class.java, "tryCount", "getTryCount()Lfr/evralix/stdlib/business/UserTryCount;", 0) {
    override fun get(receiver: Any?) = (receiver as KwitCache).tryCount

    /**
     * The nullable cast accepts null, so setting null clears the stored try count.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as KwitCache).tryCount = value as UserTryCount?
    }
}
