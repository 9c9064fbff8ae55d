/*
 * Loads the map at /avatarBuilder from Firebase Realtime Database, keeps it in cachedData, and
 * passes results to a single callback set through fetchCompleted. The callback should be
 * registered before downloadAvatarBuilderData is called, because a finished fetch invokes only the
 * callback stored at that moment.
 */
package fr.evralix.android.features.profile.model

import com.google.firebase.database.FirebaseDatabase
import fr.evralix.app.ui.KwitApp

object AvatarBuilderData {
    const val defaultAvatar: String = "default_none.svg"
    const val defaultAvatarBg: String = "F1F1F1"

    private var isFetchInProgress = false
    private var doneCallback: ((Data) -> Unit)? = null
    var cachedData: Data = emptyMap()


    fun downloadAvatarBuilderData() {
        // While a fetch runs or data is cached, the current callback gets cachedData at once,
        // which is still an empty map if the first fetch has not finished.
        if (isFetchInProgress || cachedData.isNotEmpty()) {
            doneCallback?.invoke(cachedData);return
        }
        isFetchInProgress = true
        FirebaseDatabase.getInstance()
            .getReference("/avatarBuilder")
            .get()
            .addOnCompleteListener { task ->
                val snapshot = task.takeIf { it.isSuccessful }?.result
                @Suppress("UNCHECKED_CAST")
                val decoded = snapshot?.value as? Data

                // A failed task or a non-map value reports an empty map and leaves cachedData
                // empty, so a later call fetches again.
                if (decoded == null) {
                    isFetchInProgress = false
                    doneCallback?.invoke(emptyMap())
                } else {
                    cachedData = decoded
                    isFetchInProgress = false
                    if (KwitApp.instance!!.remoteConfigs.androidPrefetchImages) AvatarCacheManager.prefetchImages(cachedData)
                    doneCallback?.invoke(cachedData)
                }
            }
    }

    fun fetchCompleted(completion: ((Data) -> Unit)? = null) {
        doneCallback = completion
    }
}
