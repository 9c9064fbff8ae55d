/*
 * Builds Firebase Storage references for avatar builder images and asks Coil to fetch them before
 * they are shown. prefetchImages takes the builder data, queues each avatar and accessory part at
 * innerItemSize, then queues the combined final image for every avatar and accessory pair at
 * AvatarBuilderView.avatarSize.
 */
package fr.evralix.android.features.profile.model

import android.content.Context
import android.content.res.Resources
import androidx.compose.ui.unit.DpSize
import coil.Coil
import coil.request.ImageRequest
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import fr.evralix.android.BuildConfig
import fr.evralix.android.KwitApplication
import fr.evralix.android.features.profile.views.avatarbuilder.AvatarBuilderView
import fr.evralix.android.features.profile.views.avatarbuilder.subviews.innerItemSize
import fr.evralix.app.ui.KwitAppMinimal
import kotlin.math.roundToInt

object AvatarCacheManager {
    /**
     * Created once on first use, with the bucket chosen by BuildConfig.IS_TEST, whereas the
     * builder reference below reads the runtime isTest flag and is rebuilt on each access.
     */
    val avatarFinalStorageReference: StorageReference by lazy {
        val bucketUrl = "gs://app-${if (BuildConfig.IS_TEST) "test" else "prod"}-avatar.example"
        FirebaseStorage.getInstance(bucketUrl).reference.child("final")
    }

    val avatarRessourcesStorageReference: StorageReference
        get() = "gs://app-${if (KwitAppMinimal.instance!!.isTest) "test" else "prod"}-avatar.example".let {
            FirebaseStorage.getInstance(it).getReferenceFromUrl(it).child("builder")
        }
    const val fileExtension = ".svg"

    /**
     * Missing keys count as empty lists; 3 avatars and 4 accessories queue 7 part images plus 12
     * final images, each final named avatar_accessory.svg.
     */
    fun prefetchImages(data: Data) {
        val avatars = data["avatars"] ?: emptyList()
        val accessories = data["accessories"] ?: emptyList()

        avatars.forEach { preload(imageURL(it, AvatarDataSource.avatars), innerItemSize) }
        accessories.forEach { preload(imageURL(it, AvatarDataSource.accessories), innerItemSize) }

        // Preload final combined images
        avatars.forEach { avatar ->
            accessories.forEach { accessory ->
                preload(avatarStorageReference("${avatar}_${accessory}$fileExtension"), AvatarBuilderView.avatarSize)
            }
        }
    }

    fun preload(ref: StorageReference, size: DpSize) {
        val context: Context = KwitApplication.instance.applicationContext
        val density = Resources.getSystem().displayMetrics.density
        // Converts dp to pixels with the system display density, so a 100 dp width at density 2.75
        // becomes 275 px.
        val imageRequest = ImageRequest.Builder(context).data(ref).size((size.width.value * density).roundToInt(), (size.height.value * density).roundToInt()).build()
        Coil.imageLoader(context).enqueue(imageRequest)
    }

    /**
     * Resolves under builder/<source name>/<name>.svg, so hat in accessories becomes
     * builder/accessories/hat.svg.
     */
    fun imageURL(name: String, source: AvatarDataSource) = avatarRessourcesStorageReference.child("${source.name}/${name}${fileExtension}")

    fun avatarStorageReference(imageName: String) = avatarFinalStorageReference.child(imageName)
}
