package fr.evralix.applib.views

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.applib.Animator
import fr.evralix.applib.Font
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.StdInterpolator
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A list of bulleted items, each consisting of
 * - an icon (shown in a [DrawingView]),
 * - an optional title ([Label], left-aligned), and
 * - an optional content ([Label], left-aligned, placed below the title, spaced by [Style.spaceBelowTitle]).
 *
 * The sequence of [items] is fixed upon creation.
 *
 * The list has no provisions for scrolling.
 * Let [style] configure the horizontal padding ([Style.leftPadding] left of the icons, [Style.rightPadding] on the right),
 * as well as the spacing between items ([Style.spaceBelowContent]).
 */
class BulletList(@JvmField val vf:ViewFactory, private val style: ()-> Style, items: List<Item>):ProxyKView {
	data class Item(
		@JvmField val title: String?,
		@JvmField val content: String?,
		@JvmField val icon: Drawing,
	)

	/** Defines the appearance of items in this list. */
	data class Style(
		/** The space between an item's icon and the texts to its right (title or content). */
		@JvmField val bulletPadding: Float,
		@JvmField val titleFont: Font,
		@JvmField val contentFont: Font = titleFont,
		/** If an item has a title, the space below the title before the content starts. Does not have any effect if an item has no title. */
		@JvmField val spaceBelowTitle: Float,
		@JvmField val spaceBelowContent: Float,
		/** Padding to the left of an item's icon. */
		@JvmField val leftPadding: Float = 0f,
		@JvmField val rightPadding: Float = leftPadding,
		@JvmField val contentTint: Color? = null,
	) {
		companion object {
			/**
			 * The content font defaults to this same font, and spaceBelowTitle has no effect
			 * without a title.
			 */
			fun noTitle(bulletPadding: Float, font: Font, spaceBelow: Float): Style =
				Style(
					bulletPadding = bulletPadding, titleFont = font, spaceBelowTitle = 0f, spaceBelowContent = spaceBelow, leftPadding = 0f,
					contentTint = null
				)
		}
	}

	inner class ItemView(@JvmField val item: Item) : ProxyKView {
		val title: Label? = item.title?.let { vf.label().apply {
			text.bind { Text(this@ItemView.item.title, style().titleFont) }
			multiline %= true
			hGravity %= HGravity.LEFT
		}}
		/** The item's content text. */
		val c: String? = item.content
		val content: Label? = c?.let { vf.label().apply {
			markdownListener.bind { KwitSpannedStringListener(tintColor= style().contentTint) }
			text.bind { Text(c, style().contentFont) }
			multiline %= true
			hGravity %= HGravity.LEFT
		}}
		val image: DrawingView=vf.image(item.icon)

		override val realView: LayoutView=vf.layoutView {
			val style=this@BulletList.style()
			val imagePositioner=_internalGetOrPutPositioner(image)
			try {
				imagePositioner.left= style.leftPadding
				imagePositioner.width= iconWidth
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(imagePositioner)
			title?.also { t:Label ->
				val titlePositioner=_internalGetOrPutPositioner(t)
				try {
					titlePositioner.top= 0f
					titlePositioner.left= image.right + style.bulletPadding
					// The width must be bounded, since xmax is required here.
					titlePositioner.right= xmax!! - style.rightPadding
				} catch (e: Throwable) {
					assertionFailed(e)
				}
				_internalFinishAt(titlePositioner)
				// The title is centered vertically on the icon; the content then follows below it.
				alignCenterY(image, t)
			}
			content?.also { t:Label ->
				val contentPositioner=_internalGetOrPutPositioner(t)
				try {
					contentPositioner.left= image.right + style.bulletPadding
					contentPositioner.right= xmax!! - style.rightPadding
					contentPositioner.top= if (title!=null) ycursor + style.spaceBelowTitle else 0f
				} catch (e: Throwable) {
					assertionFailed(e)
				}
				_internalFinishAt(contentPositioner)
				// Without a title, the content is centered on the icon instead
				if (title==null) alignCenterY(image, t)
			}
		}
	}

	/**
	 * All icons get the widest intrinsic width, so every title and content starts at the same x.
	 * Each icon must report an intrinsic width.
	 */
	private val iconWidth: Float by observe {
		items.map { it.icon.intrinsicWidth!! }.max()
	}

	private var animJob: Job?=null
	fun resetAppearAnimation() {
		var offset= -display.width
		// Items alternate between starting one display width off to the left and one off to the
		// right.
		itemViews.forEach { it.translationX =offset; offset= -offset }
	}
	fun startAppearAnimation(): Job {
		val job = display.launch(Dispatchers.Main) {
			try {
				// Each slide is joined before the next starts, so items arrive one after another.
				itemViews.forEach {
					(display as Animator).animate(it::translationX, 500.ms, to= 0f, interpolator= StdInterpolator.DECELERATE).join()
				}
			} catch (e: Exception) {
				// Cancellation is expected from cancelAnimation and is logged only at debug level.
				if (e.isJobCancellation()) {
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
				} else {
					if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
				}
			}
		}
		// Only the latest job is kept for cancelAnimation.
		animJob= job
		return job
	}
	fun cancelAnimation() { animJob?.cancel(); animJob=null }

	/**
	 * Declared after iconWidth so that the delegate exists before any ItemView lays out its icon.
	 */
	@JvmField val itemViews: List<ItemView> = items.map { ItemView(it) }

	override val realView: LayoutView = vf.layoutView {
		for (v in itemViews) {
			val positioner= _internalGetOrPutPositioner(v)
			try {
				positioner.width= xmax!!
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(positioner)
		}
		val vSum= style().spaceBelowContent.times(itemViews.size.minus(1))
		// Total gap height is n-1 times spaceBelowContent, capped by the space left under the
		// items. For example, 4 items with spacing 10 give 30; if only 20 remains above ymax, the
		// gaps share 20. With no ymax, the full 30 is used.
		val availableGapHeight= ymax?.let { it.minus(ycursor).coerceAtMost(vSum) } ?: vSum
		distributeExtraWhitespaceEvenly(*itemViews.toTypedArray(), amount= availableGapHeight)
	}

}
