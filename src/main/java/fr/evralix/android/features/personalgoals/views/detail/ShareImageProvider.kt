/*
 * Supplies a share bitmap as a no-argument function: it returns the given image, or, when that is
 * null, reports an assertion failure and falls back to a 1×1 ARGB bitmap.
 */
package fr.evralix.android.features.personalgoals.views.detail

import android.graphics.Bitmap

import fr.evralix.stdlib.assertionFailedWithFallback

internal class ShareImageProvider(private val shareImage: Bitmap?) : () -> Bitmap {
    override operator fun invoke(): Bitmap {
        return if (shareImage != null) {
            shareImage
        } else {
            assertionFailedWithFallback(IllegalStateException("No trophy detail image for sharing"), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        }
    }
}
