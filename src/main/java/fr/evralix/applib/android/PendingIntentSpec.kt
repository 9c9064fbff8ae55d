/*
 * Holds a broadcast alarm in a form that can be serialized, and rebuilds its PendingIntent for the
 * receiver class named by receiverClassFqn, with string extras and the given intent flags.
 */
package fr.evralix.applib.android

import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_MUTABLE
import android.content.ComponentName
import android.content.Context
import android.content.Intent

data class PendingIntentSpec(@JvmField val requestCode: Int, @JvmField val intentExtras: Map<String, String>, @JvmField val receiverClassFqn: String, @JvmField val time: Long, @JvmField val pendingIntentFlags: Int, @JvmField val intentFlags: Int) {

    fun toPendingIntent(context: Context): PendingIntent {
        val intent = Intent()
            .setComponent(ComponentName(context, receiverClassFqn))
            .addFlags(intentFlags)
        intentExtras.forEach { intent.putExtra(it.key, it.value) }
        // Defaults to immutable when no mutability flag is given
        val ipFlags = when (pendingIntentFlags and (FLAG_IMMUTABLE or FLAG_MUTABLE)) {
            // Example: FLAG_UPDATE_CURRENT alone becomes FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE,
            // while flags already holding FLAG_MUTABLE or FLAG_IMMUTABLE pass through unchanged.
            0 -> pendingIntentFlags or FLAG_IMMUTABLE
            else -> pendingIntentFlags
        }
        // The same request code and an equal intent give back a matching PendingIntent, which is
        // what lets PendingIntentStore.cancel cancel an alarm it set earlier.
        return PendingIntent.getBroadcast(context, requestCode, intent, ipFlags)
    }
}
