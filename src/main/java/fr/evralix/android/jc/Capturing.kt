package fr.evralix.android.jc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import fr.evralix.android.ProvidesTheme
import kotlin.math.roundToInt

/**
 * Captures composable content into an Android Bitmap.
 *
 * @param width The desired width in Dp for the captured content
 * @param height The desired height in Dp for the captured content
 * @param onBitmapCreated Callback invoked with the created Bitmap
 * @param content The composable content to be captured
 */
@Composable
fun Capturing(
	width: Dp,
	height: Dp,
	onBitmapCreated: (Bitmap) -> Unit,
	content: @Composable () -> Unit
) {
	// Changing width, height or content rebuilds the view. A new onBitmapCreated re-runs update,
	// which captures again.
	AndroidView(
		factory = remember(width, height, content) {
			{ context: Context ->
				val density = context.resources.displayMetrics.density

				LinearLayoutCompat(context).apply {
					val view = ComposeView(context).apply {
						// Kept out of the layout. It is measured, laid out and drawn by hand in
						// createBitmapFromView.
						visibility = View.GONE
						// Dp is converted to pixels with the display density, e.g. 100dp at
						// density 2.5 gives 250 px.
						layoutParams = LinearLayoutCompat.LayoutParams(
							(width.value * density).roundToInt(),
							(density * height.value).roundToInt(),
						)
					}
					addView(view)
					view.setContent { ProvidesTheme {
						content()
					} }
				}
			}
		},
		update = remember(onBitmapCreated) {
			{ linearLayout: LinearLayoutCompat ->
				val view = linearLayout.getChildAt(0)!!
				// The capture uses the pixel size from the layout params, not the size the parent
				// gives.
				// Posted so the capture runs once the view is attached and its content is composed.
				view.post {
					val bitmap = createBitmapFromView(view, view.layoutParams.width, view.layoutParams.height)
					onBitmapCreated(bitmap)
				}
			}
		},
	)
}

/**
 * Forces an exact measure and layout at the origin before drawing. Bitmap.createBitmap throws if
 * width or height is zero or less.
 */
private fun createBitmapFromView(view: View, width: Int, height: Int): Bitmap {
	view.measure(
		View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
		View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
	)
	view.layout(0, 0, width, height)

	val canvas = Canvas()
	val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
	canvas.setBitmap(bitmap)
	view.draw(canvas)

	return bitmap
}
