/*
 * Holds constant links to social profiles, community groups and hosted videos, along with an
 * Instagram handle and two numeric Facebook group ids.
 */
package fr.evralix.model

object SocialUrls {
    const val twitterUrl = "https://twitter.com/sampleapp"
    const val facebook = "https://www.facebook.com/sampleapp"
    const val linkedIn = "https://www.linkedin.com/company/sampleapp"
    const val youtubeEn = " https://www.youtube.com/channel/SAMPLE_CHANNEL_EN"
    const val youtubeFr = "https://www.youtube.com/channel/SAMPLE_CHANNEL_FR"
    const val instagram = "https://www.instagram.com/sampleapp"
    const val tiktok = "https://www.tiktok.com/@sampleapp"
    /**
     * Both group links carry the same source_id query value.
     */
    const val facebookGroupFr = "https://www.facebook.com/groups/samplegroupfr/?source_id=138507412947985"
    const val facebookGroupEn = "https://www.facebook.com/groups/samplegroupen/?ref=pages_profile_groups_tab&source_id=138507412947985"
    const val facebookAlcoholGroupFr = "https://www.facebook.com/groups/samplealcoholgroupfr"
    const val facebookAlcoholGroupEn = "https://www.facebook.com/groups/samplealcoholgroupen"

    /**
     * These are Long constants kept apart from the group links above, so changing a group means
     * updating its link and its id together.
     */
    const val facebookIdForGroupFr = 468950763668883L
    const val facebookIdForGroupEn = 429275184613839L

    /**
     * This is the bare handle that ends the instagram link's path, so the two must change
     * together.
     */
    const val instagramUser = "sampleapp"

    /**
     * Videos come in Prod and Test pairs that point at two different Firebase Storage buckets. The
     * alt=media parameter makes the storage endpoint return the file content instead of its
     * metadata.
     */
    const val gsmcVideoFrProd = "https://firebasestorage.googleapis.com/v0/b/sample-prod.appspot.com/o/gsmc_video_FR.mp4?alt=media&token=YOUR_STORAGE_TOKEN"
    /**
     * The Test file names differ from their Prod counterparts, so each link of a pair has to be
     * updated separately.
     */
    const val gsmcVideoFrTest = "https://firebasestorage.googleapis.com/v0/b/sample-test.appspot.com/o/Final_no%20link.mp4?alt=media&token=YOUR_STORAGE_TOKEN"
    const val kwitAboutUsVideoFrProd = "https://firebasestorage.googleapis.com/v0/b/sample-prod.appspot.com/o/about_us_FR.mp4?alt=media&token=YOUR_STORAGE_TOKEN"
    const val kwitAboutUsVideoFrTest = "https://firebasestorage.googleapis.com/v0/b/sample-test.appspot.com/o/birthday%20.mp4?alt=media&token=YOUR_STORAGE_TOKEN"
    const val kwitEmployersVideoFrProd = "https://firebasestorage.googleapis.com/v0/b/sample-prod.appspot.com/o/employers_FR.mp4?alt=media&token=YOUR_STORAGE_TOKEN"
    const val kwitEmployersVideoFrTest = "https://firebasestorage.googleapis.com/v0/b/sample-test.appspot.com/o/employers%20v2.mp4?alt=media&token=YOUR_STORAGE_TOKEN"
    /**
     * Spaces in the stored object names are percent-encoded as %20, including a trailing space
     * just before .mp4.
     */
    const val kwitTrailerEnProd = "https://firebasestorage.googleapis.com/v0/b/sample-prod.appspot.com/o/tutorial_index_EN%20.mp4?alt=media&token=YOUR_STORAGE_TOKEN"
    const val kwitTrailerEnTest = "https://firebasestorage.googleapis.com/v0/b/sample-test.appspot.com/o/Global%20Tutorial_eng%20.mp4?alt=media&token=YOUR_STORAGE_TOKEN"
    const val kwitTrailerFrProd = "https://firebasestorage.googleapis.com/v0/b/sample-prod.appspot.com/o/tutorial_index_FR.mp4?alt=media&token=YOUR_STORAGE_TOKEN"
    const val kwitTrailerFrTest = "https://firebasestorage.googleapis.com/v0/b/sample-test.appspot.com/o/Global%20tutorial%20FR%20YTv3.mp4?alt=media&token=YOUR_STORAGE_TOKEN"

}
