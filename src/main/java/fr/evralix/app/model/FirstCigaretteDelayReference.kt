/*
 * Mutable property reference to the cache's firstCigDelay, so generic code can read and write it
 * through KProperty get and set.
 */
package fr.evralix.app.model

import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.stdlib.business.CigaretteDelay

import kotlin.jvm.internal.MutablePropertyReference1Impl

private object FirstCigaretteDelayReference : MutablePropertyReference1Impl(KwitCache::class.java, "firstCigDelay", "getFirstCigDelay()Lfr/evralix/stdlib/business/CigaretteDelay;", 0) {
    override fun get(receiver: Any?) = (receiver as KwitCache).firstCigDelay

    /**
     * The value is cast to a non-null CigaretteDelay, so passing null throws rather than clearing
     * the field.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as KwitCache).firstCigDelay = value as CigaretteDelay
    }
}
