package fr.evralix.app.profile

import coil.Coil
import coil.request.ImageRequest
import fr.evralix.android.R
import fr.evralix.android.features.profile.model.AvatarCacheManager
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.diary.freshSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/**
 * Job 16: from the profile, the avatar builder offers the parts of /avatarBuilder (the database's seed); the chosen
 * avatar is saved and read back, and its image comes from the Storage bucket through Coil.
 */
@RunWith(RobolectricTestRunner::class)
class AvatarBuilderTest {
    @Test
    fun theChosenAvatarIsSavedAndItsImageLoadsFromStorage() {
        val storage = Files.createTempDirectory("storage").toFile()
        System.setProperty("firebase.storage.dir", storage.path)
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

        val svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1\" height=\"1\"/>"
        val ref = AvatarCacheManager.avatarStorageReference(fresh.avatar!!)
        File(storage, ref.toString().removePrefix("gs://")).apply { parentFile!!.mkdirs() }.writeText(svg)
        val loader = Coil.imageLoader(activity)
        onMain { loader.execute(ImageRequest.Builder(activity).data(ref).build()) }
        assertEquals(svg, loader.diskCache!!.openSnapshot(ref.path)!!.use { it.data.toFile().readText() })
    }
}
