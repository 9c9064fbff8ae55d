/*
 * Holds the avatar builder's editable selection as Compose state: avatar, background color and
 * accessory, plus the option lists and a loading state. Init splits the stored avatar filename
 * into avatar and accessory parts, registers a completion callback with AvatarBuilderData and then
 * starts the download. When data arrives the callback builds the three option lists, and building
 * each list also picks its selected item and rewrites the matching field. getAvatar joins the
 * parts back into one filename, and saveData writes that name and the background color through the
 * model editor.
 */
package fr.evralix.android.features.profile.views.avatarbuilder

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.firebase.storage.StorageReference
import fr.evralix.android.features.profile.model.AvatarBuilderData
import fr.evralix.android.features.profile.model.AvatarCacheManager
import fr.evralix.android.features.profile.views.avatarbuilder.subviews.AvatarBuilderSelectableItem
import fr.evralix.android.features.profile.views.avatarbuilder.subviews.AvatarBuilderSelectableItemType
import fr.evralix.android.uicommons.enums.ViewModelLoadingState
import fr.evralix.app.model.AppUserModel
import fr.evralix.applib.android.NavigationManager
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

class AvatarBuilderViewModel (
    private val model: AppUserModel,
    val navigationManager: NavigationManager?,
    val isForceOpened: Boolean
) {
    /**
     * Starts empty and is filled in init from the stored avatar name.
     */
    var avatarFilename by mutableStateOf("")
    var backgroundColor by mutableStateOf(model.avatarBg)
    var accessoryFilename by mutableStateOf("")

    /**
     * Setters are private so only the data callback can replace the option lists.
     */
    var avatarItems by mutableStateOf<ImmutableList<AvatarBuilderSelectableItem>>(persistentListOf())
        private set
    var backgroundColorItems by mutableStateOf<ImmutableList<AvatarBuilderSelectableItem>>(persistentListOf())
        private set
    var accessoryItems by mutableStateOf<ImmutableList<AvatarBuilderSelectableItem>>(persistentListOf())
        private set

    /**
     * Recomputed on each read from the current avatar and accessory parts.
     */
    val avatarURL: StorageReference get() = AvatarCacheManager.avatarStorageReference(getAvatar())

    /**
     * Exposed as MutableState objects rather than delegated properties, so callers read and write
     * through value.
     */
    val selectedAvatarItem = mutableStateOf<AvatarBuilderSelectableItem?>(null)
    val selectedBackgroundColorItem = mutableStateOf<AvatarBuilderSelectableItem?> (null)
    val selectedAccessoryItem = mutableStateOf<AvatarBuilderSelectableItem?>(null)

    var state by mutableStateOf(ViewModelLoadingState.loading)
        private  set

    /**
     * For example, while loading with an incomplete avatar the back button is hidden; after a
     * failed load it is shown, so the user can always leave the builder.
     */
    val shouldHideBackButton: Boolean get() =
        state != ViewModelLoadingState.failed
                && !model.isUserAvatarComplete()

    init {
        // The stored avatar is named "<avatar>_<accessory>.svg"
        val parts = model.avatar.orEmpty().removeSuffix(".svg").split('_')
        avatarFilename = parts.getOrNull(0) ?: ""
        accessoryFilename = parts.getOrNull(1) ?: ""
        // The callback is registered before fetchData starts the download so that the completion
        // can reach it.
        AvatarBuilderData.fetchCompleted { data ->
            if (data.isEmpty()) {
                // Empty data leaves the lists as they were; calling fetchData again switches back
                // to loading and retries the download.
                state = ViewModelLoadingState.failed

            } else {
                // Each items call also updates the matching selection and field, so state is set
                // to loaded only after all three selections are in place.
                avatarItems = items(AvatarBuilderSelectableItemType.avatar)
                backgroundColorItems = items(AvatarBuilderSelectableItemType.backgroundColor)
                accessoryItems = items(AvatarBuilderSelectableItemType.accessory)
                state = ViewModelLoadingState.loaded
            }
        }
        fetchData()
    }

    /**
     * Public so the view can retry; the result arrives only through the callback registered in
     * init.
     */
    fun fetchData() {
        state = ViewModelLoadingState.loading
        AvatarBuilderData.downloadAvatarBuilderData()
    }

    private fun items(type: AvatarBuilderSelectableItemType): ImmutableList<AvatarBuilderSelectableItem> {
        when (type) {
            AvatarBuilderSelectableItemType.avatar -> {
                // A missing or null "avatars" entry gives an empty list, which leaves the current
                // selection and filename untouched.
                val list = (AvatarBuilderData.cachedData.get("avatars") as List<String>?)?.map {
                    AvatarBuilderSelectableItem(type, it)
                } ?: emptyList()
                val result = list.toPersistentList();
                if (result.isNotEmpty()) {
                    // The stored part is kept if it is one of the offered options; otherwise a
                    // random option is chosen, so a stored "fox" missing from the list is
                    // replaced.
                    selectedAvatarItem.value = result.firstOrNull() {
                        it.value == avatarFilename }
                        ?: result.random()
                    // Writing the chosen value back keeps the filename in line with an option that
                    // actually exists.
                    avatarFilename = selectedAvatarItem.value!!.value
                }
                return result;
            }
            AvatarBuilderSelectableItemType.backgroundColor -> {
                val list = (AvatarBuilderData.cachedData.get("colors") as List<String>?)?.map {
                    AvatarBuilderSelectableItem(type, it)
                } ?: emptyList()
                val result = list.toPersistentList();
                if (result.isNotEmpty()) {
                    // Matched against the model's stored background color, with the same random
                    // fallback as the avatar list.
                    selectedBackgroundColorItem.value = result.firstOrNull() {
                        it.value == backgroundColor }
                        ?: result.random()
                    backgroundColor = selectedBackgroundColorItem.value!!.value
                }
                return result;
            }
            AvatarBuilderSelectableItemType.accessory -> {
                val list = (AvatarBuilderData.cachedData.get("accessories") as List<String>?)?.map {
                    AvatarBuilderSelectableItem(type, it)
                } ?: emptyList()
                val result = list.toPersistentList();
                if (result.isNotEmpty()) {
                    // Same rule for accessories; an empty stored accessory is replaced by a random
                    // option whenever the list is not empty.
                    selectedAccessoryItem.value = result.firstOrNull() {
                        it.value == accessoryFilename }
                        ?: result.random()
                    accessoryFilename = selectedAccessoryItem.value!!.value
                }
                return result;
            }
        }
    }

    /**
     * Rebuilds the stored name format; for example "fox" and "hat" give "fox_hat.svg", and an
     * empty accessory gives "fox_.svg".
     */
    fun getAvatar() = "${avatarFilename}_$accessoryFilename.svg"

    fun saveData() {
        // Saves the current selections as they are, whether or not the data load succeeded.
        model.editor.setAvatar(getAvatar(), backgroundColor)
    }
}
