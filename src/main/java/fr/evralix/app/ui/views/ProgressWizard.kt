/*
 * Runs a multi-page flow with a smoothed progress bar on top, an optional avatar, a scene that
 * hosts the current page and an optional close cross. Each page subclasses BasePage and calls
 * show(then), which goes through _internalShowPage to raise pageIndex by one. The first page
 * replaces the scene content and opens the whole wizard over the display root, while later pages
 * are pushed onto the scene. A back press lowers the index and pops the current page, or at the
 * first page empties the bar, closes and runs onBack. The bar target is (pageIndex + 1) /
 * pageCount, so pageCount should be set before pages are shown.
 */
package fr.evralix.app.ui.views

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.SmoothProgressBar
import fr.evralix.applib.views.validating
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe

open class ProgressWizard(override val deps: KwitUiDeps, @JvmField val color: Color, initialPageCount: Int = 0, @JvmField var canGoBack: Boolean = true, @JvmField var amplitude: Boolean = false) : KwitUiShortcuts {
	/**
	 * Read when the root is laid out, where the progress bar is placed only if it exceeds 1, and
	 * as the divisor of the bar target.
	 */
	var pageCount by Var(initialPageCount)

	var avatar: KView? by Var(deps.vf.avatar())

	var overrideOrigin: KView? = null

	open var onBack: (suspend () -> Unit)? = null

	private val progress = SmoothProgressBar(vf, observe { t.progressStyle.tinted(color) })
	private val scene = vf.sceneView(null).named("ProgressWizardScene")
	/**
	 * Starts at -1 so that the first shown page becomes index 0 and the bar starts empty.
	 */
	var pageIndex by Var(-1)
		private set
	/**
	 * Turns the next button label into the done text once the index reaches the final page.
	 */
	val isLastPage: Boolean by observe { pageIndex == pageCount - 1 }

	var nextButtonText: String by Var(getLocalized(R.string.buttonNext))
	open var onClose: (suspend () -> Unit)? by Var<(suspend () -> Unit)?>(null)
	private val root: LayoutView = rootLayoutView {
		if (pageCount > 1) {
			val positioner = _internalGetOrPutPositioner(progress)
			try {
				positioner.top = 0f
				positioner.width = xmax!!
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(positioner)
		}
		layoutTop()
		val positioner = _internalGetOrPutPositioner(scene)
		try {
			positioner.fillBottom()
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(positioner)
		// The close cross is placed only if onClose is already set when this layout runs.
		if (onClose != null) {
			val closePositioner = _internalGetOrPutPositioner(closeButton)
			try {
				closePositioner.top = 0f
				closePositioner.right = xmax!!
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(closePositioner)
		}
	}.named("PROGWIZARD").onBackPressed {
		// With 3 pages at index 2, back moves the index to 1 and pops page navigation instead of
		// closing.
		if (pageIndex > 0) {
			updatePageIndex(pageIndex - 1)
			currentPage!!.nav.goBack()
		} else if (canGoBack) {
			updatePageIndex(-1) // Empties the progress bar while the wizard closes
			close()
			onBack?.invoke()
		} else
			Unit // When we can't go back, just do nothing
	}
	/**
	 * Lazy, so the cross is only built when the layout needs it.
	 */
	private val closeButton: DrawingView by lazy {
		vf.closeCross { onClose?.invoke() }
	}

	val nav = NavHelper(root, Transitions.coverHorizontal)
	/**
	 * Null while the scene shows anything that is not a BasePage.
	 */
	val currentPage: BasePage<*>? get() = scene.content as? BasePage<*>

	protected open fun LayoutFiller.layoutTop() {
		avatar?.let {
			val positioner = _internalGetOrPutPositioner(it)
			try {
				positioner.top = ClearTheme.largeMargin
				positioner.squareSize = ClearTheme.avatarSize
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(positioner)
		}
		// Leaves a default margin below the avatar before the scene fills the rest.
		ycursor += ClearTheme.defaultMargin
	}

	open suspend fun close() {
		nav.goBack()
	}

	suspend fun _internalShowPage(page: BasePage<*>) {
		updatePageIndex(pageIndex + 1)
		// Checked after the increment, so it is true only for the first page shown.
		if (pageIndex == 0) {
			scene.navigate(page, Transitions.replace)
			nav.show(display.root as SceneView, overrideOrigin = overrideOrigin)
		} else page.nav.show(scene)
	}

	private fun updatePageIndex(idx: Int) {
		pageIndex = idx
		// With pageCount 4, index 1 gives a target of 2 / 4 = 0.5.
		progress.setTarget((idx + 1) / pageCount.toFloat(), true)
	}

	abstract class BasePage<T>(@JvmField val wizard: ProgressWizard) : KwitProxyKView(wizard.deps) {
		/**
		 * Assigned in show before the page is displayed, so onClickValid can call it.
		 */
		lateinit var then: suspend (T) -> Unit
			protected set

		val nextButton: Button by lazy {
			vf.roundedButton(color = observe { wizard.color }).apply {
				label.bind {
					if (wizard.isLastPage) getLocalized(R.string.buttonDone) else wizard.nextButtonText
				}
				// Ties the button to validValue and forwards the value to onClickValid when
				// clicked.
				validating(::validValue, ::onClickValid)
			}
		}
		protected val font = fonts.editText(wizard.color)

		@JvmField
		val nav = NavHelper(this, Transitions.sideBySideForward)

		open suspend fun show(then: suspend (T) -> Unit) {
			this.then = then
			wizard._internalShowPage(this)
		}

		/** Shows this page when [data] is null, otherwise passes the value obtained from [data] through [converter] to [then]. */
		suspend fun <U> showIfEmpty(data: U?, converter: Adapter<T, U>, then: suspend (T) -> Unit) {
			// When data is present, the page is skipped and pageIndex does not advance.
			if (data == null) show(then)
			else then(converter.invokeReverse(data))
		}

		abstract val validValue: T
		/**
		 * By default, hands the validated value to the callback given to show.
		 */
		protected open suspend fun onClickValid(value: T) = then(value)
	}
}
