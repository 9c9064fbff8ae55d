/*
 * Mutable property reference to the cache's landmark string, read and written with the receiver
 * cast to KwitCache.
 */
package fr.evralix.app.model

import fr.evralix.android.classes.datacache.KwitCache

import kotlin.jvm.internal.MutablePropertyReference1Impl

private object LandmarkReference : MutablePropertyReference1Impl(KwitCache::class.java, "landmark", "getLandmark()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as KwitCache).landmark

    /**
     * The cast is to non-null String, so a null value throws instead of clearing landmark.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as KwitCache).landmark = value as String
    }
}
