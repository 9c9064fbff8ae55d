/*
 * Keeps a form's page order, the shown page, a requested next page, a visit history and the
 * farthest requested page as state. next only posts a target into nextPage and farthestPage. It
 * never changes currentPage or pagesHistory. pageBefore walks the history, while pageAfter walks
 * the page order.
 */
package fr.evralix.android.uicommons.forms

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import kotlinx.collections.immutable.ImmutableList

public class FormPagerNavigator(
    `with`: ImmutableList<String>,
    private val pagesWithoutAnimatedHeader: List<String> = listOf(),
    firstPage: String? = null,
) {
    public val pages: SnapshotStateList<String> =
        `with`.toMutableStateList()
    /**
     * With no firstPage, an empty page list makes first() throw.
     */
    public var currentPage: String by mutableStateOf(firstPage ?: pages.first())
    public val nextPage: MutableState<String?> = mutableStateOf(null)
    public var pagesHistory: List<String> = listOf(currentPage)
    public var farthestPage: String = currentPage

    public fun next(page: String? = null) {
        // An explicit page wins; otherwise the following page is used. On the last page nothing is
        // set.
        val nextPage = page ?: pageAfter(currentPage) ?: return
        this.nextPage.value = nextPage; farthestPage = nextPage
    }

    public fun pageBefore(page: String): String? {
        val index = pagesHistory.indexOf(page)
        if (index <= 0) return null
        return pagesHistory.getOrNull(index = index - 1)
    }

    public fun pageAfter(page: String): String? {
        val index = pages.indexOf(page)
        if (index < 0 || index >= pages.size - 1) return null
        return pages.getOrNull(index = index + 1)
    }

    public fun shouldNotDisplayAnimatedHeader(id: String): Boolean = pagesWithoutAnimatedHeader.contains(id)

    public val isCurrentPageTheLastOne: Boolean get() = pages.last() == currentPage

    // 1-based position of the current page
    public val currentPageIndex: Int get() = pages.indexOf(currentPage) + 1
}
