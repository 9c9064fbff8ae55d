/*
 * Mutable property reference to the cache's reasonToChange, so generic code can read and write it
 * through KProperty get and set.
 */
package fr.evralix.app.model

import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.features.profile.ReasonToChange

import kotlin.jvm.internal.MutablePropertyReference1Impl

private object ReasonToChangeReference : MutablePropertyReference1Impl(KwitCache::class.java, "reasonToChange", "getReasonToChange()Lfr/evralix/android/features/profile/ReasonToChange;", 0) {
    override fun get(receiver: Any?) = (receiver as KwitCache).reasonToChange

    /**
     * The nullable cast accepts null, so setting null clears the stored reason.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as KwitCache).reasonToChange = value as ReasonToChange?
    }
}
