package fr.evralix.app.profile

import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import fr.evralix.android.R
import fr.evralix.android.features.profile.model.AvatarCacheManager
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.diary.freshSession
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 16: from the profile, the avatar builder offers the parts of /avatarBuilder (the database's seed); the chosen
 * avatar is saved and read back, and its image comes from the Storage bucket through Coil, decoded as SVG; an image the
 * bucket lacks fails its request.
 */
@RunWith(RobolectricTestRunner::class)
class AvatarBuilderTest {
    @Test
    fun theChosenAvatarIsSavedAndItsImageLoadsFromStorage() {
        val (activity, session) = launchToMainScreen()
        activity.openProfile(session)
        activity.clickLast(activity.getString(R.string.buttonEdit))
        runUntil { activity.getString(R.string.avatarBuilderAccessoriesSectionHeader) in activity.shownTexts() }
        activity.clickLast(activity.getString(R.string.buttonChoose))

        // The builder starts on parts of the seed, picked at random for a user with no avatar.
        runUntil { session.model.avatar != null }
        val fresh = session.model.freshSession()
        val (avatar, accessory) = fresh.avatar!!.removeSuffix(".svg").split('_')
        assertTrue(avatar in listOf("default", "bear", "fox") && accessory in listOf("none", "cap", "glasses"))
        assertTrue(fresh.avatarBg in listOf("F1F1F1", "FFD166", "06D6A0"))

        // The Storage replacement serves the part's image (its seed), which the image loader decodes as SVG.
        val ref = AvatarCacheManager.avatarStorageReference(fresh.avatar!!)
        val image = onMain { Coil.imageLoader(activity).execute(ImageRequest.Builder(activity).data(ref).build()) }
        assertTrue(image is SuccessResult && image.drawable.intrinsicWidth > 0)
        // An image the bucket lacks fails its request.
        val missing = AvatarCacheManager.avatarStorageReference("none_none.svg")
        assertTrue(onMain { Coil.imageLoader(activity).execute(ImageRequest.Builder(activity).data(missing).build()) } is ErrorResult)
    }
}
