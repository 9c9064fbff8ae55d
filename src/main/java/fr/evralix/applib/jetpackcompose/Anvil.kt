/*
 * Animates an anvil drop as a Modifier driven by one progress value. An offset drops the content
 * from above and then shakes it, and a draw pass paints smoke puffs and fog dots on top of it. All
 * particle values come from a Random seeded by the width, so each frame redraws the same particles
 * at the new progress. The private helpers remap, clamp and ease values, and two bitmaps decoded
 * when the file initializes supply the puff images.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.layout.offset
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import android.graphics.BitmapFactory
import fr.evralix.android.KwitApplication
import fr.evralix.android.R
import kotlin.math.*
import kotlin.random.Random

/**
 * progress is meant to run from 0 to 1: the fall ends at 0.1, the shake runs from about 0.11 to
 * 0.21, the puffs run from 0.1 to 1 and the fog runs from 0.12 to 0.8.
 */
fun Modifier.drawAnvil(progress: Float, amplitude: Dp = 500.dp): Modifier =
    offset {
        // Fall from above during the first tenth of the progress
        val fall = map(min(progress, 0.1f), 0f, 0.1f, 0f, 1f)
        // Damped shake right after the impact
        val shake = map(clamp(0.1f, progress - 0.01f, 0.2f) - 0.1f, 0f, 0.1f, 0f, 1f)
        // At progress 0 the content sits amplitude above its place, at 0.05 it is halfway down,
        // and from 0.1 on it is in place. The shake factor s is 0 at both ends and is damped by (1
        // - s), so s = 0.5 gives x = -1dp and y = 0.
        IntOffset(
            0,
            (-amplitude * (1 - fall)).roundToPx()
        ) + IntOffset(
            (2 * sin(3 * shake * PI) * (1 - shake)).toFloat().dp.roundToPx(),
            (4 * sin(shake * 4 * PI) * (1 - shake)).toFloat().dp.roundToPx()
        )
    }.drawWithContent {
        drawContent()
        // No particles are drawn before the animation starts or once it is exactly complete.
        if (progress <= 0 || progress == 1f) return@drawWithContent
        // Seeding by the width gives the same particles on every frame only while the order and
        // count of random calls stay the same; adding a call reshuffles everything drawn after it.
        val random = Random(size.width.roundToInt())
        // rect keeps the real draw size, because size is shadowed below by local particle sizes.
        val rect = androidx.compose.ui.geometry.Rect(Offset.Zero, size)

        if (progress >= 0.1f) {
            val p = map(max(0f, progress - 0.1f), 0f, 1f - 0.1f, 0f, 1f)
            val sideMargin = 10f * density
            val size = Size(88 * density, 88 * density)
            // There is one puff column every 10dp, with two puffs per column; for example, 300px
            // at density 2 gives 15 columns.
            val count = ceil(rect.width / sideMargin).roundToInt()
            for (i in 0 until count) {
                for (it in 0 until 2) {
                    val o = Offset(
                        rect.left + (i * sideMargin + random.nextInt(-15, 16) * density),
                        rect.bottom + (-5..5).random(random) * density
                    )
                    val maxOffsetX = 2 * sideMargin
                    val ease = easeOut(p)
                    val t = (i.toFloat() / (count - 1)).toDouble()
                    // Columns left of centre drift left and those right of centre drift right, by
                    // up to about 4.8 sideMargin; the centre barely moves.
                    val driftX = (4 * sideMargin * (t - 0.5) * 2 * random.nextDouble(0.8, 1.2)).toFloat()
                    // Adds random jitter of plus or minus sideMargin, plus a lift of up to 50px
                    // that grows with ease squared.
                    val driftY = (random.nextDouble(-maxOffsetX / 2.0, maxOffsetX / 2.0) + ease * ease * -50).toFloat()
                    // Edge puffs start near 1.6 and centre puffs near 1.0. The last factor is 0 at
                    // impact and 0.5 at p = 0.02, so puffs grow in rather than popping in at full
                    // size.
                    val scale = ((1 - sin(t * PI).pow(0.4)) * 0.6 + 1 + random.nextDouble(0.0, 0.2)) *
                            (p * 0.2 + 0.8) / 3 * (1 - 2.0.pow(p * -50.0))
                    // Adds a random spin of plus or minus 180 degrees and a turn that grows with
                    // ease, in opposite directions on each side of the centre.
                    val rotation = 180 * random.nextDouble(-1.0, 1.0) +
                            125 * -(t - 0.5) * random.nextDouble(0.5, 1.0) * ease * 1.5
                    // Centre puffs start at 0.8 opacity and edge puffs at 0.6, and all fade
                    // linearly to 0 as p reaches 1.
                    val alpha = (1 - abs(t - 0.5) * 0.5) * 0.8 * (1 - p)
                    // The image is scaled and rotated about its top-left corner, then moved to its
                    // column, drifted, and lifted by 0.45 of the local 88dp-based size times
                    // scale.
                    withTransform({
                        translate(top = (-(size.height * scale * 0.9) / 2).toFloat())
                        translate(left = driftX * ease, top = driftY * ease)
                        translate(left = o.x, top = o.y)
                        rotate(degrees = rotation.toFloat(), pivot = Offset.Zero)
                        scale(scaleX = scale.toFloat(), scaleY = scale.toFloat(), pivot = Offset.Zero)
                    }) {
                        val image = if (i % 2 == 0) whiteAnvilSmoke else grayAnvilSmoke
                        drawImage(
                            image = image,
                            topLeft = Rect(Offset.Zero, Size(image.width.toFloat(), image.height.toFloat())).topLeft,
                            alpha = alpha.toFloat()
                        )
                    }
                }
            }
        }

        // Activate smoke fog
        let {
            // Fog progress goes from 0 at progress 0.12 to 1 at progress 0.8 and holds at those
            // limits outside that range.
            val p = clamp(map(progress, 0.1f + 0.02f, 0.8f, 0f, 1f))
            val size = Size(1 * density, 1 * density)
            // rise is 0 at both ends and 1 at p = 0.5, so dots climb up to 0.9 of the height and
            // then settle back.
            val rise = 1 - (p * 2.0 - 1).pow(2.0)
            val maxOffsetY = rect.height * 0.9
            val maxOffsetX = rect.width * 0.6
            for (i in (0 until 20)) {
                val offsetX = random.nextDouble(-maxOffsetX, maxOffsetX)
                val offsetY = random.nextDouble(-maxOffsetY, 0.0)
                // Spread grows with p: a random offset of up to 0.6 of the width, plus a fixed fan
                // from -60px for i = 0 to 54px for i = 19.
                val o = Offset(
                    x = (random.nextFloat(rect.left, rect.right) + (offsetX + 60 * (i.toFloat() / 20 - 0.5) * 2) * p).toFloat(),
                    y = (rect.bottom + offsetY * rise).toFloat()
                )
                // Each 1dp dot is scaled 2 to 3 times at p = 0 and half that at p = 1.
                val scale = random.nextDouble(2.0, 3.0) * ((1 - p) / 2 + 0.5).toFloat()
                withTransform({
                    translate(left = o.x, top = o.y)
                    scale(scaleX = scale.toFloat(), scaleY = scale.toFloat(), pivot = Offset.Zero)
                }) {
                    // Opacity is 0 at both ends and 1 at p = 0.5; the 0.2 power keeps it high
                    // early, so p = 0.1 gives about 0.79.
                    val alpha = sin(p * PI).pow(0.2).toFloat()
                    drawRect(
                        color = random.nextFloat(0.75f, 0.9f).let { l ->
                            Color(l, l, l, alpha)
                        },
                        size = size
                    )
                }
            }
        }
    }

private fun clamp(min: Float, value: Float, max: Float): Float = value.coerceIn(min, max)

private fun clamp(min: Double, value: Double, max: Double): Double = value.coerceIn(min, max)

private fun clamp(value: Float): Float = value.coerceIn(0f, 1f)

private fun clamp(value: Double): Double = value.coerceIn(0.0, 1.0)

/**
 * Cubic ease-out that starts fast and slows at the end; for example, 0.5 gives 0.875.
 */
private fun easeOut(t: Float): Float = ((t - 1.0).pow(3.0) + 1.0).toFloat().coerceIn(0f, 1f)

/**
 * Linear remap that does not clamp: map(0.05, 0, 0.1, 0, 1) is 0.5, and inputs outside the range
 * extrapolate.
 */
private fun map(value: Double, inMin: Double, inMax: Double, outMin: Double, outMax: Double): Double =
    (value - inMin) * (outMax - outMin) / (inMax - inMin) + outMin

private fun map(value: Float, inMin: Float, inMax: Float, outMin: Float, outMax: Float): Float =
    (value - inMin) * (outMax - outMin) / (inMax - inMin) + outMin

/**
 * Both bitmaps are decoded when this file's top-level properties initialize, so the application
 * instance must exist by then.
 */
private val grayAnvilSmoke = getImageBitmap(R.drawable.anvilsmokelight)
private val whiteAnvilSmoke = getImageBitmap(R.drawable.anvilsmokedark)

/** A uniform float between [from] and [until]. */
private fun Random.nextFloat(from: Float, until: Float): Float = from + nextFloat() * (until - from)

/** The drawable resource [id] decoded once, outside any composition. */
private fun getImageBitmap(id: Int): ImageBitmap = BitmapFactory.decodeResource(KwitApplication.instance.resources, id).asImageBitmap()
