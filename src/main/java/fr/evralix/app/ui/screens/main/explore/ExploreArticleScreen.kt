/*
 * Shows one explore article as a scrollable screen with a reading-progress bar pinned above it.
 * show stores the close and finish callbacks and the article detail, logs the open, marks the
 * article completed and pushes the root view through the navigation helper. Each article component
 * is turned once into a view plus a layout closure; those closures, with the title, people and
 * sources sections, fill the scrollable content. The scroll offset feeds readRatio, which the bar
 * reads. resolveLink dispatches tapped URLs by scheme to another article, a keyword sheet or the
 * browser.
 */
package fr.evralix.app.ui.screens.main.explore

import android.net.Uri
import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.model.ComponentArticleDetail
import fr.evralix.app.model.ExploreComponent
import fr.evralix.app.model.ExploreImage
import fr.evralix.app.model.ExploreLinkedArticles
import fr.evralix.app.model.ExploreText
import fr.evralix.app.model.ExploreTitle
import fr.evralix.app.model.ExploreVideo
import fr.evralix.app.model.SourceNotSupported
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.jetpackcompose.markdownifyLinks
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreArticleStatus
import fr.evralix.model.explore.ExploreAuthor
import fr.evralix.model.explore.ExploreAuthorId
import fr.evralix.model.explore.ExploreKeywordId
import fr.evralix.model.explore.ExploreTextStyle
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.CornerRadii
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity
import kotlinx.coroutines.Job
import kotlin.math.min
import kotlin.ranges.coerceIn

/**
 * Screen for the article with this id; the detail it renders is supplied later through show, not
 * through the constructor.
 */
class ExploreArticleScreen(session: UiUserSession, val id: ExploreArticleId): KwitSessionProxyKView(session) {

    /**
     * Set only by show; every lazy section below reads it, so none of them may be evaluated before
     * show runs or the lateinit access throws.
     */
    private lateinit var detail: ComponentArticleDetail
    private lateinit var onClose: suspend () -> Unit
    /**
     * When non-null at layout time, the done-reading card is appended and its button invokes this;
     * goBack never calls it.
     */
    var onFinish: (suspend () -> Unit)? = null

    suspend fun show(
        transition: Transition,
        overrideOrigin: KView? = null,
        detail: ComponentArticleDetail,
        onClose: suspend () -> Unit,
        onFinish: (suspend () -> Unit)?
    ) {
        this.onClose = onClose
        this.onFinish = onFinish
        this.detail = detail

        // No stored user data means a first read, so status is start; any existing record logs
        // readAgain.
        val userData = model.exploreArticleUserData(id)
        KwitAppAnalytics.instance.logExploreArticleOpened(id, if(userData == null) ExploreArticleStatus.start else ExploreArticleStatus.readAgain)

        // The article is marked completed on opening, before the screen is shown, not when the
        // user reaches the end.
        editor.markArticleAsCompleted(id, Instant.now())

        nav.show(display.root, transition, overrideOrigin)
    }

    /**
     * Fraction of the article scrolled past, kept in 0..1 by the scroll listener; the progress
     * bar's end follows it.
     */
    internal val readRatio = Var(0f)
    private val readProgress = vf.progressBar(
        style = { t.progressStyle },
        end = readRatio::get
    )

    /**
     * Views are created once per component here, while the returned closures may run on every
     * layout pass, so the same views are reused each time rather than rebuilt.
     */
    private val itemLayouts: List<LayoutFiller.() -> Unit> by lazy {
        detail.components.map<ExploreComponent, LayoutFiller.() -> Unit> { component ->
            when (component) {
                is ExploreImage -> {
                    val img = vf.image {
                        model.explore.getArticleSvg(component.imageFile)
                    }
                    // Images get a fixed 200dp height and no horizontal margin, unlike the text
                    // items.
                    return@map { child({ img }) { height = 200.dp } }
                }
                is ExploreText -> {
                    val label = newTextComponent(component.text) {
                        when (component.style) {
                            ExploreTextStyle.subHeader -> fonts.bold16
                            // Line spacing for body text is scaled by the font zoom factor so it
                            // grows with the user's text size.
                            ExploreTextStyle.content -> fonts.regular14.spacing(6.dp * PX.fontZoomFactor)
                        }
                    }
                    return@map { child({ label }) { hmargin = ClearTheme.stdHMargin } }
                }
                is ExploreTitle -> {
                    val label = newTextComponent(component.text) { fonts.header }
                    return@map { child({ label }) { hmargin = ClearTheme.stdHMargin } }
                }
                is ExploreLinkedArticles -> {
                    // Title and text are optional; article ids not found in exploreCommon, or all
                    // of them when exploreCommon is null, are dropped without notice.
                    val title = component.title?.let { newTextComponent(it) { fonts.bold16(KwitColors.primaryMediumGrayAdaptive.inhouse) } }
                    val text = component.text?.let { newTextComponent(it) { fonts.regular14(KwitColors.primaryMediumGrayAdaptive.inhouse) } }
                    val articles = component.articleIds
                        .mapNotNull { model.exploreCommon?.articles?.get(it)?.let { content -> ExploreArticleCard(session, content) } }
                    return@map {
                        // Padding is added after every entry, including the last, on top of the
                        // padding the outer loop adds after each component.
                        for(v in listOfNotNull(title, text) + articles) {
                            child({ v }) { hmargin = ClearTheme.stdHMargin }
                            ycursor += ClearTheme.composePadding
                        }
                    }
                }
                is ExploreVideo -> {
                    val video = vf.videoPlayer()
                    // Null means the player is healthy; any error reported by the player is stored
                    // here and switches the layout to the error card.
                    val error = Var(null as Exception?)
                    video.onError = { exn ->
                        error %= exn
                    }
                    // Local function so the retry button can restart loading for the same
                    // component; each call launches a new job.
                    fun initVideo(): Job = launchUISafely { this@ExploreArticleScreen.initVideo(component, error, video) }
                    initVideo()
                    // Built only the first time an error is displayed; its title, message and
                    // retry visibility re-read error, so they follow whichever error is current.
                    val errorView by lazy {
                        val titleSection = vf.iconAndLabel(
                            { images.videoCamOff.tinted(KwitColors.primaryMediumGrayAdaptive.inhouse) },
                            {
                                Text(
                                    getLocalized(
                                        if (error.get() is SourceNotSupported) R.string.exploreArticleVideoPlayerSourceNotSupportedErrorTitle
                                        else R.string.exploreArticleVideoPlayerGenericErrorTitle
                                    ),
                                    fonts.bold16(KwitColors.primaryMediumGrayAdaptive.inhouse)
                                )
                            },
                            ClearTheme.composePadding
                        )
                        val errorLabel = vf.label().multiline(true)(HGravity.HCENTER).label {
                            getLocalized(
                                if (error.get() is SourceNotSupported) R.string.exploreArticleVideoPlayerSourceNotSupportedErrorMessage
                                else R.string.exploreArticleVideoPlayerGenericErrorMessage
                            )
                        }.font {
                            fonts.regular14(KwitColors.primaryMediumGrayAdaptive.inhouse)
                        }
                        val retryButton = vf.roundedButton(getLocalized(R.string.buttonRetry)) {
                            // Clearing the error first makes the next layout pass show the player
                            // again while initVideo restarts loading.
                            error %= null
                            initVideo()
                        }
                        vf.flatCard(Margin(top = 8.dp, bottom = ClearTheme.composePadding), { KwitColors.primaryDiscreteGrayAdaptive.inhouse }) {
                            return@flatCard {
                                // The title row keeps its natural width unless that exceeds the
                                // card, e.g. intrinsic 300 with xmax 250 gives 250.
                                child({ titleSection }) { width = min(intrinsicWidth!!, xmax!!) }
                                child({ errorLabel }) { top += ClearTheme.composePadding; width = xmax!! }
                                // A source-not-supported error offers no retry, since retrying the
                                // same source is not offered; other errors get the button.
                                if(error.get() !is SourceNotSupported)
                                    child({ retryButton }) { top += ClearTheme.composePadding }
                            }
                        }
                    }
                    // Chooses per layout pass: the player with a 200dp height while error is null,
                    // otherwise the error card with its own height.
                    return@map { if(error.get() == null) child({ video }) { hmargin = ClearTheme.stdHMargin; height = 200.dp } else child({ errorView }) { hmargin = ClearTheme.stdHMargin } }
                }
            }
        }
    }

    private val doneReading: KView by lazy {
        vf.flatCard {
            val labels = vf.label().multiline(true).text {
                // Bold header, a blank line, then the instructions in regular weight, all in one
                // multiline label.
                Text(getLocalized(R.string.exploreArticleMarkAsReadHeader), fonts.bold14) + Text("\n\n" +
                        getLocalized(R.string.exploreArticleMarkAsReadInstructionsLabel) + "\n"
                , fonts.regular14)
            }
            val markAsRead = vf.roundedButton(getLocalized(R.string.buttonMarkAsRead)) {
                onFinish?.invoke()
            }
            return@flatCard {
                child({ labels }) { width = xmax!! }
                child({ markAsRead })
            }
        }
    }

    private val titleLabel: Label by lazy {
        vf.label()(HGravity.LEFT).multiline(true).text { Text(detail.title, KwitFont.mainHeader.inhouse(KwitColors.primaryDarkGrayAdaptive.inhouse)) }
    }

    private val authorsSection: KView? by lazy { peopleSection(AuthorType.author, detail.authors) }
    private val reviewersSection: KView? by lazy { peopleSection(AuthorType.reviewer, detail.reviewers) }

    private val sourcesSection: KView? by lazy {
        // Returning null lets the content layout skip the sources block entirely.
        if(detail.sources.isEmpty()) return@lazy null
        val header = vf.label()(HGravity.LEFT).text {
            Text(getLocalized(R.string.exploreArticleSourcesHeader), KwitFont.emphasizedContent.inhouse(KwitColors.secondaryMediumGrayAdaptive.inhouse))
        }
        // Sources go through newTextComponent, so links in them respond to taps like links in
        // article text.
        val sourceLabels = detail.sources.map { newTextComponent(it.markdownifyLinks()) { KwitFont.discreteSecondaryInfo.inhouse(KwitColors.primaryMediumGrayAdaptive.inhouse).spacing(4.dp) } }
        vf.layoutView {
            child({ header }) { left = 0f; right = xmax!! }
            for(c in sourceLabels) {
                child({ c }) {
                    top += ClearTheme.composePadding
                    left = 0f
                    right = xmax!!
                }
            }
        }
    }

    /**
     * Layout order: title, authors, reviewers, article components, sources, then the optional
     * done-reading card, with compose padding between blocks and at the bottom.
     */
    private val scrollableContent = vf.layoutView {
        child({ titleLabel }) { top += ClearTheme.smallMargin; hmargin = ClearTheme.stdHMargin }
        authorsSection?.let {
            child({ it }) { top += ClearTheme.composePadding; hmargin = ClearTheme.stdHMargin }
        }
        reviewersSection?.let {
            child({ it }) { top += ClearTheme.composePadding; hmargin = ClearTheme.stdHMargin }
        }
        ycursor += ClearTheme.composePadding
        for(c in itemLayouts) {
            c(this)
            ycursor += ClearTheme.composePadding
        }
        sourcesSection?.let {
            child({ it }) { top += ClearTheme.composePadding; hmargin = ClearTheme.stdHMargin }
        }
        // Checked when the layout runs, so it reflects the value show stored.
        if(onFinish != null) {
            child({ doneReading }) { top += 64.dp; hmargin = ClearTheme.stdHMargin }
        }
        maxBottom += ClearTheme.composePadding
    }

    private val scrollable = vf.scrollable(scrollableContent).setOnScrollListener { f ->
        val maxScroll = scrollableContent.currentHeight - currentHeight
        readRatio %=
            if(maxScroll <= 0f) 1f // Not enough content to scroll
            else (f.toFloat() / maxScroll).coerceIn(0f, 1f)
    }

    /**
     * The progress bar is stacked at the top at full width and the scrollable area fills the space
     * below it.
     */
    override val realView: LayoutView = rootLayoutView {
        child({ readProgress }) { top = 0f; width = xmax!! }
        child({ scrollable }) { fillBottom() }
    }.onBackPressed {
        goBack()
    }

    val nav = NavHelper(this, Transitions.coverVertical)

    // UTILS
    suspend fun goBack() {
        KwitAppAnalytics.instance.logExploreArticleClosed(id)
        onClose()
        TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.articleRead)
    }

    /**
     * Left-aligned multiline label whose link taps go to the listener built by
     * newTextComponentLinkResolver.
     */
    private fun newTextComponent(text: String, font: () -> Font): KView = vf.label()(HGravity.LEFT).multiline(true)(text)
        .markdownListener(KwitSpannedStringListener(onLinkTap = newTextComponentLinkResolver()))
        .font(font)

    fun resolveLink(url: String) {
        if(logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#EXPLORE] Tapped link $url in article ${id}", null)
        val parts = url.split("://", limit = 2)
        val (scheme, path) = parts[0] to parts.getOrElse(1) { "" }
        // Schemes other than article, keyword and https are ignored.
        when(scheme) {
            "article" -> launchUI {
                showExploreArticleStandalone(
                    ExploreArticleId(path)
                )
            }
            "keyword" -> {
                // An unknown keyword id, or no exploreCommon at all, ends the tap silently without
                // logging.
                val keyword = model.exploreCommon?.keywords?.get(ExploreKeywordId(path)) ?: return
                KwitAppAnalytics.instance.logExploreKeywordOpened(keyword.id)
                val header = vf.label()(keyword.header)(fonts.bold14(KwitPalette.kwitGreen))
                val content = vf.label()(HGravity.LEFT).multiline(true).font({ fonts.regular14 })(keyword.content)
                vf.actionSheet {
                    wrapIn(Margin(ClearTheme.stdHMargin)) {
                        child({ header }) { left = 0f }
                        // The gap under the header is scaled by the font zoom factor like body
                        // spacing.
                        child({ content }) { top += 8.dp * PX.fontZoomFactor; width = xmax!! }
                    }
                }.show()
            }
            "https" -> app.browser.openBrowser(Uri.parse(url))
        }
    }

    private fun newPersonSection(author: ExploreAuthor): KView {
        // A person without an image name gets no avatar, and the bio then starts at the left edge.
        val canvas = author.imageName?.let { imageName ->
            vf.image {
                Drawing {
                    drawInRoundedCornerRectangle(CornerRadii(16.dp)) {
                        // While the author image is not available nothing is drawn inside the
                        // rounded frame.
                        model.explore.getAuthorSvgObs(imageName).get()?.draw?.invoke(this)
                    }
                }
            }
        }
        val text = vf.label()(HGravity.LEFT).multiline(true).text {
            Text(author.bio, KwitFont.info.inhouse(KwitColors.primaryMediumGrayAdaptive.inhouse).spacing(4.dp))
        }
        return vf.layoutView {
            if(canvas != null) {
                child({ canvas }) {
                    left = 0f
                    size = 32.dp
                }
            }
            child({ text }) {
                top = 0f
                // With an avatar, the bio starts one standard margin to the right of it.
                left = if(canvas == null) 0f else canvas.right + ClearTheme.stdHMargin
                right = xmax!!
            }
        }.onClick { openAuthorLink(author) }
    }

    /**
     * Ids missing from exploreCommon are dropped; if none remain, null is returned and the section
     * is left out.
     */
    private fun peopleSection(authorType: AuthorType, peopleIds: List<ExploreAuthorId>): KView? {
        val people = peopleIds.mapNotNull { model.exploreCommon?.authors?.get(it) }
        if(people.isEmpty()) return null
        val appLC = app.locale.languageCode
        // If at least one person lists the app's language, a header and one row per person are
        // shown; otherwise a grey card says the translation was not reviewed, e.g. app language
        // "fr" with all people listing only "en" gives the card.
        return if(people.any { appLC in it.languages }) {
            val header = vf.label().text {
                Text(authorType.localizedTitle, KwitFont.discreteSecondaryInfo.inhouse(KwitColors.secondaryMediumGrayAdaptive.inhouse))
            }
            val sections = people.map { newPersonSection(it) }
            vf.layoutView {
                child({ header }) { left = 0f }
                for(g in sections) {
                    child({ g }) {
                        top += 8.dp
                        width = xmax!!
                    }
                }
            }
        } else {
            vf.flatCard(background = { KwitColors.primaryDiscreteGrayAdaptive.inhouse }) {
                // Names are joined with ", " and put into the localized text together with the
                // author type's action word.
                val names = people.joinToString(", ", "", "") { it.name }
                val label = vf.label()(HGravity.LEFT).multiline(true)
                    .font { KwitFont.info.inhouse(KwitColors.primaryMediumGrayAdaptive.inhouse) }
                    .label(
                        getLocalized(R.string.exploreArticleTranslationNotReviewedText)
                            .put("action", authorType.translationAction)
                            .put("authors", names)
                    )
                return@flatCard {
                    child({ label }) {
                        width = xmax!!
                    }
                }
            }
        }
    }
}
