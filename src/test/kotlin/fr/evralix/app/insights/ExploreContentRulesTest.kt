/*
 * Builds an Explore content tree without network or app: one category, one subcategory and four
 * article summaries. It checks what ExploreCommon keeps of that tree. The subcategory's ordered id
 * list names one article dated in the past, one with no date, one dated in the future, one without
 * a title and one with no summary at all. The assertions show which of these the article map keeps
 * and which the published listing drops.
 */
package fr.evralix.app.insights

import android.app.Application
import fr.evralix.app.model.ExploreCommon
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreCategoryId
import fr.evralix.model.explore.ExploreColor
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS.ArticleSummaryFS
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS.CategoryFS
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS.SubcategoryFS
import fr.evralix.model.firebase.newFirList
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.div
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 31's content rules: what the Explore tab lists of the content the backend serves (the clock needs a main looper, not the app). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExploreContentRulesTest {
    /**
     * The Paris zone is set before any date is built, so dates are read in one fixed zone whatever
     * the machine's.
     */
    init { TimeZone.default = platform.timeZone("Europe/Paris") }
    /**
     * One day in milliseconds (24 × 3,600 × 1,000), used to place publications two days before and
     * after now.
     */
    private val DAY = 86_400_000L
    /**
     * A null publication leaves the date unset; Second is built that way and is still listed, so
     * an undated article counts as published.
     */
    private fun article(title: String?, publication: Instant? = null) = FirObj<ArticleSummaryFS>().apply {
        set(ArticleSummaryFS.color, ExploreColor.blue)
        set(ArticleSummaryFS.img, "article.svg")
        set(ArticleSummaryFS.title, title)
        set(ArticleSummaryFS.publicationDate, publication)
    }

    /**
     * Built with each test instance, so its dates are taken from the same clock the assertions
     * then run against, two days away on either side.
     */
    private val content = FirObj<ExploreCommonFS>().apply {
        // The subcategory lists ids, not articles: unknown has no summary in the map. The order
        // given, second before first, is the order the listing must keep.
        val subcategory = FirObj<SubcategoryFS>().apply {
            set(SubcategoryFS.id, ExploreSubcategoryId("cravings"))
            set(SubcategoryFS.color, ExploreColor.azur)
            set(SubcategoryFS.title, "Cravings")
            set(SubcategoryFS.desc, "How they pass")
            set(SubcategoryFS.img, "cravings.svg")
            set(SubcategoryFS.content, SubcategoryFS.content.newFirList(listOf("second", "first", "soon", "untitled", "unknown").map(::ExploreArticleId)))
        }
        // The single category wraps the single subcategory, so categories and subcategories each
        // give one title.
        val category = FirObj<CategoryFS>().apply {
            set(CategoryFS.id, ExploreCategoryId("understand"))
            set(CategoryFS.title, "Understand")
            set(CategoryFS.content, CategoryFS.content.newFirList(listOf(subcategory)))
        }
        set(ExploreCommonFS.categories, ExploreCommonFS.categories.newFirList(listOf(category)))
        set(ExploreCommonFS.articles / ExploreArticleId("first"), article("First", Instant(Instant.now().epochMs - 2 * DAY)))
        set(ExploreCommonFS.articles / ExploreArticleId("second"), article("Second"))
        set(ExploreCommonFS.articles / ExploreArticleId("soon"), article("Soon", Instant(Instant.now().epochMs + 2 * DAY)))
        // A harmless mistake of the content: an article without its title.
        set(ExploreCommonFS.articles / ExploreArticleId("untitled"), article(null))
    }

    @Test
    fun aSubcategoryListsItsPublishedArticlesInItsOrderLeavingOutUntitledAndUnknownOnes() {
        val explore = ExploreCommon(content)
        assertEquals(listOf("Understand"), explore.categories.map { it.title })
        assertEquals(listOf("Cravings"), explore.categories.single().subcategories.map { it.title })
        // untitled is left out of the map though it was set, and unknown never was; soon stays in
        // the map though it is not yet published.
        assertEquals(setOf("first", "second", "soon"), explore.articles.keys.map { it.asString }.toSet())
        // Traced in list order: second kept (undated), first kept (two days ago), soon dropped
        // (two days ahead), untitled and unknown not in the map. This gives Second, then First.
        assertEquals(listOf("Second", "First"), explore.getPublishedArticles(ExploreSubcategoryId("cravings")).map { it.title })
        // An id no subcategory has gives an empty list rather than an error.
        assertEquals(emptyList<Any>(), explore.getPublishedArticles(ExploreSubcategoryId("noSuchSubcategory")))
    }
}
