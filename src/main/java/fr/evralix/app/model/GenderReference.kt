/*
 * Mutable property reference to the cache's gender, used through KProperty get and set with the
 * receiver cast to KwitCache.
 */
package fr.evralix.app.model

import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.stdlib.business.Gender

import kotlin.jvm.internal.MutablePropertyReference1Impl

private object GenderReference : MutablePropertyReference1Impl(KwitCache::class.java, "gender", "getGender()Lfr/evralix/stdlib/business/Gender;", 0) {
    override fun get(receiver: Any?) = (receiver as KwitCache).gender

    /**
     * The cast allows null, so setting null clears gender.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as KwitCache).gender = value as Gender?
    }
}
