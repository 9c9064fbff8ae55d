/*
 * A multi-page wizard screen that shows one subpage at a time in a scene, with a progress bar and
 * a page counter. Pages are numbered from 1 to pageCount. show opens the first page that already
 * has a stored value. Each subpage's completion then calls advance, which skips pages and finishes
 * after the last one. A back press walks backwards the same way, or leaves the wizard from page 1.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.SmoothProgressBar
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe

abstract class CPBaseWizard(
	session: UiUserSession,
	val pageModels: List<CPPage.Model<*>>,
) : CPBaseScreen(session, pageModels.first().id.stepId) {
	/**
	 * The progress bar spans the full width and the counter is offset by a tiny margin. The scene
	 * fills the area down to ymax and the close cross is right-aligned; any positioning error goes
	 * to assertionFailed instead of being thrown.
	 */
	override val realView: KView = rootLayoutView {
		val progressPositioner = _internalGetOrPutPositioner(progress)
		try { progressPositioner.width = xmax!! } catch (e: Throwable) { assertionFailed(e) }
		_internalFinishAt(progressPositioner)
		val counterPositioner = _internalGetOrPutPositioner(counter)
		try { counterPositioner.top += ClearTheme.tinyMargin } catch (e: Throwable) { assertionFailed(e) }
		_internalFinishAt(counterPositioner)
		val scenePositioner = _internalGetOrPutPositioner(scene)
		try {
			scenePositioner.top += ClearTheme.smallMargin; scenePositioner.width = xmax!!; scenePositioner.bottom = ymax!!
		} catch (e: Throwable) { assertionFailed(e) }
		_internalFinishAt(scenePositioner)
		val closeCrossPositioner = _internalGetOrPutPositioner(closeCross)
		try { closeCrossPositioner.right = xmax!! } catch (e: Throwable) { assertionFailed(e) }
		_internalFinishAt(closeCrossPositioner)
	}
	private val pageCount = pageModels.size
	protected val current = Var(1)
	private val progress = SmoothProgressBar(vf, observe { t.progressStyle.tinted(stepTint) })
	private val counter = vf.newCounter(observe { current.get() to pageCount })
	val scene = vf.sceneView().onBackPressed {
		// For example, on page 3 with page 2 skipped, i steps 2 then 1 and page 1 is revealed; if
		// i falls to 0, the wizard is left.
		var i = current.get() - 1; while (i >= 1 && skipPage(i)) i--
		if (i >= 1) goToSubPage(i, Transitions.revealHorizontal) else goBackToPrevious()
	}

	protected val activityId get() = pageModels.first().id.activityFullId
	/**
	 * Reads the stored value of the page with this id inside this wizard's activity.
	 */
	protected val CPPage.Id.value get() = anyPageValue(CPPage.Model.pageFor(activityId / this))
	/** A page model whose value type is not known here; its value is read as Any. */
	@Suppress("UNCHECKED_CAST")
	private fun anyPageValue(pageModel: CPPage.Model<*>): Any? = model.cpPageValue(pageModel as CPPage.Model<Any>)
	protected suspend fun goToSubPage(pageIndex: Int, transition: Transition) {
		getSubpage(pageIndex).apply {
			then = ::advance
			current %= pageIndex
			// For example, page 2 of 4 targets 0.5; the bar animates unless the transition is
			// replace.
			progress.setTarget(pageIndex.toFloat() / pageCount, transition != Transitions.replace)
			scene.navigate(this, transition)
		}
	}

	protected open fun skipPage(current: Int) = false
	protected suspend fun advance() {
		var i = current.get() + 1
		// For example, with 4 pages, on page 3 and page 4 skipped, i reaches 5, so finish is
		// called.
		while (i <= pageCount && skipPage(i)) i++
		if (i > pageCount) finish() else goToSubPage(i, Transitions.coverHorizontal)
	}

	override suspend fun show(overrideOrigin: KView?, then: suspend () -> Unit) {
		// If no page holds a value yet, the wizard starts at page 1.
		val i = pageModels.firstOrNull { anyPageValue(it) != null }?.id?.pageId?.index ?: 1
		goToSubPage(i, Transitions.replace)
		super.show(overrideOrigin, then)
	}

	protected abstract fun getSubpage(pageIndex: Int): CPBaseScreen
}
