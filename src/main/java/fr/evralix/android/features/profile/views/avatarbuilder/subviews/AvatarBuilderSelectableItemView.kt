/*
 * Draws one tappable circular choice in the avatar builder. Each item becomes a circle-clipped
 * AsyncImage whose picture and fill depend on its type: avatars and accessories load a storage
 * image over a gray fill, and background colours show only their colour. Tapping writes the item
 * into the shared selectedItem state, and every item reading that state redraws its ring.
 */
package fr.evralix.android.features.profile.views.avatarbuilder.subviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.compose.AsyncImage
import com.google.firebase.storage.StorageReference
import fr.evralix.android.KwitApplication
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.features.profile.model.AvatarCacheManager
import fr.evralix.android.features.profile.model.AvatarDataSource
import fr.evralix.applib.android.onClick
import fr.evralix.applib.jetpackcompose.drawCircle
import fr.evralix.applib.jetpackcompose.getColor

val innerItemSize = DpSize(40.dp, 40.dp)
/**
 * The outer cell, 4dp padding on each side leaving room for the selection ring around the inner
 * image.
 */
private val selectableItemSize = DpSize(50.dp, 50.dp)

@Composable
fun AvatarBuilderSelectableItemView(item: AvatarBuilderSelectableItem, selectedItem: MutableState<AvatarBuilderSelectableItem?>) {
    ItemView(
        modifier = Modifier.size(selectableItemSize)
            .let { if (item.value == selectedItem.value?.value) it.drawBehind { drawCircle(KwitColors.primaryGreen, 2.dp) } else it }
            .padding(4.dp)
            .onClick(action = remember<suspend () -> Unit>(selectedItem, item) { { selectedItem.value = item } }),
        item
    )
}

@Composable
private fun ItemView(modifier: Modifier, item: AvatarBuilderSelectableItem) {
    AsyncImage(getUrl(item),
        null,
        imageLoader = Coil.imageLoader(KwitApplication.instance.applicationContext),
        modifier = modifier.size(innerItemSize).clip(CircleShape).background(when (item.type) {
            // For colour items the value string itself is turned into the fill colour.
            AvatarBuilderSelectableItemType.backgroundColor -> getColor(item.value)
            else -> KwitColors.primaryDiscreteGrayAdaptive.current
        }))
}

/**
 * Colour items return null, so AsyncImage has nothing to load and only the background shows.
 */
private fun getUrl(item: AvatarBuilderSelectableItem): StorageReference? =
    when (item.type) {
        AvatarBuilderSelectableItemType.avatar -> AvatarCacheManager.imageURL(item.value, AvatarDataSource.avatars)
        AvatarBuilderSelectableItemType.accessory -> AvatarCacheManager.imageURL(item.value, AvatarDataSource.accessories)
        AvatarBuilderSelectableItemType.backgroundColor -> null
    }
