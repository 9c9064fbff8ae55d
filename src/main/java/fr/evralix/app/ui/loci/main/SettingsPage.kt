/*
 * Builds the settings tab as a scrolling list of rows inside a scene view, so sub-pages can be
 * pushed over the list and popped back to it. Which rows appear depends on whether the user is in
 * the Tabado programme and on the locale's language. Rows either open lazily built sub-pages, show
 * legal modals, share the app, or export the diary as spreadsheet attachments to an email. An
 * entered activation code goes through activationCodeWasInput, which asks a remote function to
 * validate it and passes a recognised code to handleActivationCode, which starts Tabado onboarding
 * or returns to settings.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.loci.KwitInputWizard
import fr.evralix.app.ui.loci.MainLocus
import fr.evralix.app.ui.loci.main.settings.ManageMyDataPage
import fr.evralix.app.ui.loci.main.settings.PersonalDataPage
import fr.evralix.app.ui.loci.main.settings.TabadoSettingsPage
import fr.evralix.app.ui.loci.tabado.TabadoOnboardingUi
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.views.ThemeThumbnail
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.blockWithLoader
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.ActivationCode
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Shared
import fr.evralix.model.ThemeId
import fr.evralix.model.ThemePair
import fr.evralix.model.routing.LegalSection
import fr.evralix.model.tabado.TabadoRole
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.extensions.toCsv
import fr.evralix.stdlib.extensions.toXlsxFiles
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.weak.lazyWeak

class SettingsPage(deps: KwitUiDeps) : KwitDelegatingKView(deps),
  MainLocus.TopLevelTab {

  override fun afterAppear() = analytics.logScreen_settings()
  /**
   * Puts the scene back on the settings list with a reveal transition, so any sub-page shown when
   * the tab is reset is left.
   */
  override suspend fun reset() =  delegateView.navigate(settingsRoot, Transitions.revealHorizontal)

  // Sub-Pages

  private val manageMyDataPage by lazyWeak { ManageMyDataPage(this) }
  private val tabadoSettingsPage by lazyWeak { TabadoSettingsPage(this) }

  /**
   * Each of these pages is an inner class of its own new Pages instance, built from the same deps.
   */
  internal val activationCodePage by lazyWeak { Pages().ActivationCodePage() }
  internal val themePage by lazyWeak { Pages().ThemeOBPage() }
  private val personalDataPage by lazyWeak { PersonalDataPage(this) }

  inner class Pages : KwitInputWizard.OBPages(deps) {

    inner class ActivationCodePage : KwitInputWizard.OBPages.KeyboardOBPage<String>(
      s.inputActivationCode, app.validation.activationCode, null, ""
    ) {
      override fun sendAnalytics() = analytics.logScreen_activationCode()
    }

    inner class ThemeOBPage : KwitInputWizard.OBPages.OBPage<Unit>(s.themePickerInstructions) {
      override val validValue get() = Unit
      override fun sendAnalytics() = analytics.logScreen_themePicker()

      /**
       * Holds two or three entries: clear alone, dark blue alone, and clear by day with dark blue
       * at night only when the device supports dark mode. listOfNotNull drops the null the
       * condition yields otherwise.
       */
      val allThemePairs = listOfNotNull(
        ThemePair(ThemeId.clear, null),
        ThemePair(ThemeId.darkBlue, null),
        if(!deps.device.isDarkModeSupported) null else ThemePair(ThemeId.clear, ThemeId.darkBlue),
      )

      val themePairs: List<DrawingView> = allThemePairs.map{

        val theme = deps.themeFor(it.themeId)

        val nightTheme = it.nightThemeId?.let { id -> deps.themeFor(id) }

        val thumbnail = ThemeThumbnail(theme, nightTheme)
        // The drawing name embeds the pair's string form, so each thumbnail gets its own name.
        val image = vf.image(Drawing("ThemeThumbnail$it") { canvas -> thumbnail.draw(canvas) }, constant(true))

        // A tap stores the chosen pair in the model at once; the page value is only Unit, so
        // nothing is carried to the next button.
        image.onClick {
          model.setThemePair(it)
        }
        image
      }

      val themePairList: Scrollable = vf.scrollable(Orientation.vertical, vf.layoutView {
        themePairs.forEach { add(it) }
      })

      override val pageRoot = vf.layoutView {
        add(pageTitle)
        add(themePairList)
        add(nextButton)
      }
    }
  }

  /**
   * If the main locus is already the screen root, only the settings scene is reset to its list.
   * Otherwise the main locus is brought back onto the screen, and the settings scene keeps
   * whatever it was showing.
   */
  internal val goBackHere: suspend () -> Unit = {
    if (screen.root.content == loci.main.value.root)
      delegateView.navigate(settingsRoot, Transitions.revealHorizontal)
    else
      screen.navigate(loci.main.value.root, Transitions.revealHorizontal)
  }

  // List of setting items

  private val shareLabel = vf.settingsSectionLabel { s.settingsShareHeader }

  private val rateApp = vf.settingsButton(s.settingsLeaveReview, showArrow = false) {
    services.appRatingService.goAndRateApp()
  }

  private val contactUs = vf.settingsButton(s.settingsContactSupport, showArrow = false) {
    services.openContactUsEmail()
  }

  /**
   * Opens the share sheet, then records a Shared entry stamped with the current epoch time and the
   * platform tag "android".
   */
  private val share = vf.settingsButton(s.settingsShare, showArrow = false, colorFilter = KwitPalette.green.color) {
    services.share.share(deps.sharing.shareMessage(s.shareLikeKwit))
    vf.model.addShare(Shared(vf.epochClock.now(), "android"))
  }

  /**
   * Builds a header row plus one row per cigarette or craving, merged and sorted by ascending
   * date. Missing optional fields become "Non renseigné". The same rows are written as an xlsx zip
   * and a UTF-8 csv file, then attached to a mail draft. The attachment names must match the file
   * names written just above. The body needs model.quitDate to be non-null because of the !!.
   */
  private fun shareTrackingData() {
    val lineLists = listOf(listOf("Date","Type", "Intensité avant", "Sentiment", "Déclencheur", "Stratégie", "Intensité après")) +
      (model.cigarettes + model.cravings).sortedBy { it.date }.map{
        listOf(
          (it.date.toLocal()).forHuman(),
          if(it.type == DiaryEvent.Type.cigarette) "J'ai fumé" else "J'ai résisté",
          it.intensity.toString(),
          it.feeling?.getString() ?: "Non renseigné",
          it.trigger?.string(true)?: "Non renseigné",
          it.attempt?.strategy?.string(true) ?: "Non renseigné",
          it.attempt?.intensityAfter?.toString() ?: "Non renseigné"
        )
      }

    services.filesystem.createZipFile("donnees_medicales.xlsx", lineLists.toXlsxFiles())
    services.filesystem.createTextFile("donnees_medicale.csv", lineLists.toCsv(), Charsets.UTF_8)

    services.share.openMailEditor(
      "",
      "Mes données Kwit",
      arrayOf("donnees_medicales.xlsx", "donnees_medicale.csv"),
      "Bonjour,\n" +
          "\n" +
          "Voici mon historique de sevrage tabagique :\n" +
          "\n" +
          "  Date d'arrêt : ${locale.format(model.quitDate!!.toLocal().localDate, DateFormatterStyle.FULL)}\n" +
          "  Nombre de cigarettes fumées par jour avant l'arrêt : ${model.cigarettesPerDay}\n"
    )

  }

  /**
   * Formats the value as day/month/year hour:minute. Each part is zero-padded, so day 5 and minute
   * 7 become "05" and "07".
   */
  private fun LocalDateTime.forHuman(): String =day.hourAligned(2) + "/" + month.hourAligned(2) + "/" + year.hourAligned(4) + " " + hour.hourAligned(2) + ":" + minute.hourAligned(2)
  /**
   * Pads with leading zeros to at least the given width, so 7 with width 4 gives "0007". Longer
   * numbers are left unchanged.
   */
  private fun Int.hourAligned(padding: Int): String = toString().padStart(padding, '0')

  private val shareMyData = vf.settingsButton(s.settingsShareTrackingData, showArrow = false, colorFilter = KwitPalette.green.color) {
    shareTrackingData()
  }

  private val myAccountLabel = vf.settingsSectionLabel { s.settingsAccountHeader }
  private val manageMyData = vf.settingsButton(s.settingsManageMyData) {
    manageMyDataPage.show()
  }

  private val tabadoSettings = vf.settingsButton(s.settingsTabado) {
    tabadoSettingsPage.show()
  }

  private val activationCode = vf.settingsButton(s.settingsActivationCode) {
    activationCodePage.show()
  }

  private val legalLabel = vf.settingsSectionLabel { s.settingsLegalHeader }
  private val tos = vf.settingsButton(s.settingsTermsOfServices) {
    loci.legal.showModal(LegalSection.TERMS_OF_USE)
  }

  private val privacyPolicy = vf.settingsButton(s.settingsPrivacyPolicy) {
    loci.legal.showModal(LegalSection.PRIVACY_POLICY)
  }

  private val tabadoPrivacyPolicy = vf.settingsButton(s.settingsTabadoPrivacyPolicy) {
    loci.legal.showModal(LegalSection.TABADO_PRIVACY)
  }

  private val personalData = vf.settingsButton(s.settingsPersonalData) {
    personalDataPage.show()
  }

  private val appearance = vf.settingsButton(s.settingsAppearance) {
    themePage.show()
  }

  private val sep1 = vf.itemLineSeparator()
  private val sep2 = vf.itemLineSeparator()
  private val sep4 = vf.itemLineSeparator()

  private val version = vf.label(HGravity.RIGHT) { Text("v" + app.info.version.toString(), t.itemLabel) }

  /**
   * isTabado is read each time this builder runs. Tabado users get the Tabado settings and the
   * Tabado privacy policy. Other users get the activation code, personal data and appearance rows
   * instead.
   */
  private val settingsRoot = vf.settingsList {
    val isTabado = vf.model.isTabado()
    listOfNotNull(
      shareLabel,
      rateApp,
      contactUs,
      share,
      sep1,
      myAccountLabel,
      manageMyData,
      if (isTabado) tabadoSettings else null,
      if (!isTabado) activationCode else null,
      // Tracking data export is only offered in French
      if(locale.languageCode == LanguageCode.fr) shareMyData else null,
      sep2,
      legalLabel,
      tos,
      privacyPolicy,
      if(isTabado) tabadoPrivacyPolicy else null,
      if(!isTabado) personalData else null,
      sep4,
      if(!isTabado) appearance else null,
      version
    )
  }.named("SettingsRoot")

  /**
   * The list is the scene's first content; SettingsSubPage pushes its pages onto this scene and
   * pops back to it.
   */
  override val delegateView: SceneView = vf.sceneView(settingsRoot).named("SettingsContainer")

  /**
   * The remote call runs behind a loader, and a network failure only shows a toast. A "code"
   * string that is not an ActivationCode name makes valueOf throw, giving null and an
   * "unsupported" toast. A known code logs activation and is handled. No string "code" logs a
   * rejection with the raw input. Any server "message" is toasted in the last two cases.
   */
  internal suspend fun activationCodeWasInput(inputCode: String) {
    val map = try {
      screen.blockWithLoader(vf) {
        services.firFun.call("activateCode", mapOf("code" to inputCode, "lang" to locale.languageCodeString))
      }
    }
    catch (e: NetworkException) { screen.toast(s.errorNetwork); return }
    val actCodeNullable: ActivationCode? = (map["code"] as? String)?.let { try { ActivationCode.valueOf(it) } catch (e: Throwable) { null } }
    if (map["code"] is String && actCodeNullable == null) {
      screen.toast(s.errorNotSupportedActivationCode)
      return
    }
    (map["message"] as? String)?.let { screen.toast(it) }
    actCodeNullable?.let {
      analytics.logCodeActivated(it)
      handleActivationCode(it)
    } ?: run {
      //the code was not valid
      analytics.logCodeRejected(inputCode)
    }
  }

  /**
   * Lifetime codes only return to settings; the two Tabado codes start onboarding with the
   * matching role.
   */
  internal suspend fun handleActivationCode(code: ActivationCode) = when (code) {
    ActivationCode.tabadoStudent -> startNewTabado(TabadoRole.tabadoStudent)
    ActivationCode.tabadoStaff -> startNewTabado(TabadoRole.tabadoStaff)
    ActivationCode.lifetime -> goBackHere()
  }

  internal suspend fun startNewTabado(role: TabadoRole) {
    // Does nothing if the user is already in Tabado; when onboarding completes, the app flow
    // rebuilds and opens the main locus.
    if(model.isTabado()) return
    TabadoOnboardingUi(deps, role).show({ }){ _ -> appFlow.prepareAndGoToMain() }
  }

  /**
   * Subclasses supply the title and content. content() is called once, when subRoot is first built
   * on the first doShow. doShow pushes subRoot onto the settings scene with a cover transition,
   * and the back button pops it.
   */
  abstract class SettingsSubPage(val settings: SettingsPage) : KwitInputWizard.OBPages(settings.deps) {
    protected abstract val title: String
    protected abstract fun content(): KView
    private val subRoot: LayoutView by lazy {
      vf.layoutView { newSettingsPageLayout(deps, backButton, { title }, content())(this) }
    }
    protected suspend fun doShow() = nav.show(settings.delegateView)
    protected suspend fun navigateBack() = nav.goBack()
    private val nav: NavHelper by lazy { NavHelper(subRoot, Transitions.coverHorizontal) }
    val backButton: Button = vf.backButton { navigateBack() }
  }

  companion object {


    /**
     * Returns a filler that adds the back button, a left-aligned title label and the content, in
     * that order. The label is created once per call, and the title lambda is passed to pageTitle
     * rather than read here.
     */
    fun newSettingsPageLayout(deps: KwitUiDeps, backButton: Button, title: () -> String, content: KView): (LayoutFiller) -> Unit {
      val pageTitle = with(deps) { vf.label(HGravity.LEFT) { pageTitle(title) } }
      return { filler ->
        filler.add(backButton)
        filler.add(pageTitle)
        filler.add(content)
      }
    }
  }
}
