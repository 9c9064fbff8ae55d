/*
 * Holds one MotivationCardView.Style per motivation card ID and resolves a card ID to its style
 * with a one-based lookup. The constructor is private, so the only instance is general, built
 * lazily in the companion by a local helper that pairs a Lottie animation, chosen by one of the
 * private key constants, with a KwitPalette color set. The init check ties the declared count to
 * the array size, and get maps ID n to index n-1, returning null when that index is out of range.
 */
package fr.evralix.app.ui.themes

import fr.evralix.app.ui.KwitLottie
import fr.evralix.app.ui.views.MotivationCardView
import fr.evralix.model.ui.KwitPalette

/** The [MotivationCardView.Style]s of every motivation card: the card of ID n uses the style at index n-1. */
class MotivationCardStyles private constructor(
    /** Number of style items, must match [motivationStyles] length. */
    count: Int,
    private val motivationStyles: Array<MotivationCardView.Style?>
) {
    /**
     * Throws IllegalStateException when count and the array length differ. For general this runs
     * inside the lazy initializer on first access; Kotlin's lazy does not keep the failure, so
     * every later read of general retries and throws again. Adding a card therefore means
     * extending the array and raising the count together.
     */
    init {
        check(motivationStyles.size == count)
    }


    /** Get the style of the motivation card of this ID. Null if there is no style at index ID-1 in [motivationStyles]. */
    operator fun get(id: Int) = motivationStyles.getOrNull(id - 1)

    companion object {
        // Built on first access under lazy's default synchronized mode, so concurrent first
        // readers still get one shared instance. Lookups go through get: get(1) returns time,
        // get(4) returns walk, and get(0) computes index -1, which getOrNull turns into null, as
        // it does for any ID past the array's end.
        val general by lazy {
            // Local helper: the key string picks the Lottie animation through
            // KwitLottie.motivationCard and the color set is stored beside it, so each call makes
            // one Style value that many cards may share.
            fun motivationStyle(s: String, colors: KwitPalette.Colors) = MotivationCardView.Style(KwitLottie.motivationCard(s), colors)
            // Each named style below is created once and then referenced by position in the array,
            // so several card IDs share the same Style instance; for example time backs cards 1, 5
            // and 22.
            val time = motivationStyle(KEYSTART_TIME, KwitPalette.lightBlue)
            val progress = motivationStyle(KEYSTART_PROGRESS, KwitPalette.kwitGreen)
            val walk = motivationStyle(KEYSTART_WALK, KwitPalette.orange)
            val summer = motivationStyle(KEYSTART_SUMMER, KwitPalette.pink)
            // Several styles share one color set with different animations; summer, love, candies
            // and decrease all use pink.
            val date = motivationStyle(KEYSTART_DATE, KwitPalette.azure)
            val brain = motivationStyle(KEYSTART_BRAIN, KwitPalette.gold)
            val love = motivationStyle(KEYSTART_LOVE, KwitPalette.pink)
            val relax = motivationStyle(KEYSTART_RELAX, KwitPalette.lightGreen)
            val eat = motivationStyle(KEYSTART_EAT, KwitPalette.orange)
            val phone = motivationStyle(KEYSTART_PHONE, KwitPalette.azure)
            val target = motivationStyle(KEYSTART_TARGET, KwitPalette.red)
            val gift = motivationStyle(KEYSTART_GIFT, KwitPalette.purple)
            val candies = motivationStyle(KEYSTART_CANDIES, KwitPalette.pink)
            val tea = motivationStyle(KEYSTART_TEA, KwitPalette.purple)
            val teethBrush = motivationStyle(KEYSTART_TEETHBRUSH, KwitPalette.purple)
            val medal = motivationStyle(KEYSTART_MEDAL, KwitPalette.yellow)
            val music = motivationStyle(KEYSTART_MUSIC, KwitPalette.blue)
            val decrease = motivationStyle(KEYSTART_DECREASE, KwitPalette.pink)
            // The numbered groups below, such as Greek, Chinese and Buddhism, use one animation
            // key and one color per variant, and the array mixes their variants across consecutive
            // card IDs.
            val greek1 = motivationStyle(KEYSTART_GREEK1, KwitPalette.blue)
            val greek2 = motivationStyle(KEYSTART_GREEK2, KwitPalette.yellow)
            val greek3 = motivationStyle(KEYSTART_GREEK3, KwitPalette.azure)
            val chinese1 = motivationStyle(KEYSTART_CHINESE1, KwitPalette.blue)
            val chinese2 = motivationStyle(KEYSTART_CHINESE2, KwitPalette.orange)
            val chinese3 = motivationStyle(KEYSTART_CHINESE3, KwitPalette.red)
            val buddhism1 = motivationStyle(KEYSTART_BUDDHISM1, KwitPalette.pink)
            val buddhism2 = motivationStyle(KEYSTART_BUDDHISM2, KwitPalette.azure)
            val buddhism3 = motivationStyle(KEYSTART_BUDDHISM3, KwitPalette.lightBlue)
            val sport1 = motivationStyle(KEYSTART_SPORT1, KwitPalette.orange)
            val sport2 = motivationStyle(KEYSTART_SPORT2, KwitPalette.kwitGreen)
            val sport3 = motivationStyle(KEYSTART_SPORT3, KwitPalette.blue)
            val speaker1 = motivationStyle(KEYSTART_MOTIVATIONALSPEAKER1, KwitPalette.yellow)
            val speaker2 = motivationStyle(KEYSTART_MOTIVATIONALSPEAKER2, KwitPalette.gold)
            val speaker3 = motivationStyle(KEYSTART_MOTIVATIONALSPEAKER3, KwitPalette.lightBlue)
            val woman1 = motivationStyle(KEYSTART_WOMAN1, KwitPalette.red)
            val woman2 = motivationStyle(KEYSTART_WOMAN2, KwitPalette.lightGreen)
            val woman3 = motivationStyle(KEYSTART_WOMAN3, KwitPalette.azure)
            // The European and Japan styles are not in numbered groups; each pairs a single named
            // key with its own color.
            val europeanAlain = motivationStyle(KEYSTART_EUROPEANALAIN, KwitPalette.yellow)
            val europeanJeanAnouilh = motivationStyle(KEYSTART_EUROPEANJEANANOUILH, KwitPalette.lightBlue)
            val europeanShakespeare = motivationStyle(KEYSTART_EUROPEANSHAKESPEARE, KwitPalette.orange)
            // Only the later cards use the Japan styles, and the last entry of the array is
            // japanDazaiOsamu.
            val japanDazaiOsamu = motivationStyle(KEYSTART_JAPANDAZAIOSAMU, KwitPalette.blue)
            val japanDragon = motivationStyle(KEYSTART_JAPANDRAGON, KwitPalette.purple)
            val japanGeisha = motivationStyle(KEYSTART_JAPANGEISHA, KwitPalette.kwitGreen)
            val japanManekiNeko = motivationStyle(KEYSTART_JAPANMANEKINEKO, KwitPalette.red)
            val japanMurakamiHaruki = motivationStyle(KEYSTART_JAPANMURAKAMIHARUKI, KwitPalette.orange)
            val japanMushanokojiSaneatsu = motivationStyle(KEYSTART_JAPANMUSHANOKOJISANEATSU, KwitPalette.kwitGreen)
            // One entry per card, in card ID order; styles are shared between cards
            return@lazy MotivationCardStyles(220, arrayOf(
                time, progress, walk, walk, time, summer, date, brain, love,
                relax, eat, phone, progress, relax, target, progress, relax, walk, target, gift, tea,
                time, eat, brain, candies, love, target, teethBrush, gift, progress, medal, music,
                medal, teethBrush, relax, relax, decrease, progress, target, target, greek1, greek1, greek2,
                greek2, greek3, greek3, greek1, greek3, greek2, greek1, greek2, greek3, greek3, greek2,
                greek2, greek3, greek1, greek2, greek2, greek1, chinese1, chinese1, chinese2, chinese3, chinese2,
                chinese2, chinese2, chinese3, chinese2, chinese2, chinese2, chinese2, chinese3, chinese3, chinese1, chinese1,
                chinese1, chinese1, chinese1, chinese1, buddhism1, buddhism2, buddhism1, buddhism1, buddhism2, buddhism1, buddhism1,
                buddhism1, buddhism3, buddhism3, buddhism1, buddhism1, buddhism3, buddhism3, buddhism3, buddhism3, buddhism3, buddhism2,
                buddhism2, buddhism2, sport3, sport1, sport1, sport2, sport3, sport2, sport1, sport3, sport1,
                sport2, sport2, sport1, sport2, sport3, sport1, sport3, sport2, sport1, sport3, sport3,
                sport3, sport1, sport2, sport3, sport2, sport1, sport3, sport3, sport2, sport3, sport1,
                sport3, sport1, sport3, sport2, sport1, sport1, sport3, sport2, sport2, speaker2, speaker1,
                speaker2, speaker1, speaker1, speaker3, speaker3, speaker3, speaker2, speaker3, speaker2, speaker3, speaker1,
                speaker3, speaker1, speaker2, speaker1, speaker2, speaker2, speaker1, woman1, woman2, woman1, woman3,
                woman3, woman2, woman1, woman1, woman3, woman2, woman2, woman1, woman2, woman3, woman1,
                woman1, woman3, woman2, woman3, woman1, europeanJeanAnouilh, europeanShakespeare, buddhism2, relax, speaker1, brain,
                target, medal, progress, target, sport3, progress, greek2, love, medal, speaker1, target,
                target, relax, europeanAlain, japanGeisha, japanDragon, japanDragon, japanDragon, japanGeisha, japanGeisha, japanDazaiOsamu, japanDragon,
                japanDazaiOsamu, japanManekiNeko, japanDragon, japanManekiNeko, japanManekiNeko, japanMushanokojiSaneatsu, japanMurakamiHaruki, japanDazaiOsamu, japanGeisha, japanMushanokojiSaneatsu, japanMushanokojiSaneatsu,
                japanDazaiOsamu
            ))
        }

        // Keys passed to KwitLottie.motivationCard to select each card's animation. They are
        // private, so only the lazy initializer above uses them, and their declaration order has
        // no effect, as BUDDHISM3 before BUDDHISM2 shows.
        private const val KEYSTART_TIME = "Time"
        private const val KEYSTART_PROGRESS = "Progress"
        private const val KEYSTART_WALK = "Walk"
        private const val KEYSTART_SUMMER = "Summer"
        private const val KEYSTART_DATE = "Date"
        private const val KEYSTART_BRAIN = "Brain"
        private const val KEYSTART_LOVE = "Love"
        private const val KEYSTART_RELAX = "Relax"
        private const val KEYSTART_EAT = "Eat"
        private const val KEYSTART_PHONE = "Phone"
        private const val KEYSTART_TARGET = "Target"
        private const val KEYSTART_GIFT = "Gift"
        private const val KEYSTART_CANDIES = "Candies"
        private const val KEYSTART_TEA = "Tea"
        private const val KEYSTART_MEDAL = "Medal"
        private const val KEYSTART_MUSIC = "Music"
        // Keys keep spaces and mixed case as written; changing one changes the key given to
        // KwitLottie.motivationCard for every card that uses that style.
        private const val KEYSTART_TEETHBRUSH = "Teeth Brush"
        private const val KEYSTART_DECREASE = "Decrease"
        private const val KEYSTART_GREEK1 = "Greek 1"
        private const val KEYSTART_GREEK2 = "Greek 2"
        private const val KEYSTART_GREEK3 = "Greek 3"
        private const val KEYSTART_CHINESE1 = "Chinese 1"
        private const val KEYSTART_CHINESE2 = "Chinese 2"
        private const val KEYSTART_CHINESE3 = "Chinese 3"
        private const val KEYSTART_BUDDHISM1 = "Buddhism 1"
        private const val KEYSTART_BUDDHISM3 = "Buddhism 3"
        private const val KEYSTART_BUDDHISM2 = "Buddhism 2"
        private const val KEYSTART_SPORT1 = "Sport 1"
        private const val KEYSTART_SPORT2 = "Sport 2"
        private const val KEYSTART_SPORT3 = "Sport 3"
        // speaker1 to speaker3 are built from these, and in the array the speaker cards directly
        // follow the run of sport cards.
        private const val KEYSTART_MOTIVATIONALSPEAKER1 = "Motivational speaker 1"
        private const val KEYSTART_MOTIVATIONALSPEAKER2 = "Motivational speaker 2"
        private const val KEYSTART_MOTIVATIONALSPEAKER3 = "Motivational speaker 3"
        private const val KEYSTART_WOMAN1 = "Woman 1"
        private const val KEYSTART_WOMAN2 = "Woman 2"
        private const val KEYSTART_WOMAN3 = "Woman 3"
        private const val KEYSTART_EUROPEANALAIN = "European Alain"
        private const val KEYSTART_EUROPEANJEANANOUILH = "European JeanAnouilh"
        private const val KEYSTART_EUROPEANSHAKESPEARE = "European Shakespeare"
        private const val KEYSTART_JAPANDAZAIOSAMU = "Japan Dazai Osamu"
        private const val KEYSTART_JAPANDRAGON = "Japan Dragon"
        private const val KEYSTART_JAPANGEISHA = "Japan Geisha"
        private const val KEYSTART_JAPANMANEKINEKO = "Japan Maneki-neko"
        private const val KEYSTART_JAPANMURAKAMIHARUKI = "Japan Murakami Haruki"
        private const val KEYSTART_JAPANMUSHANOKOJISANEATSU = "Japan Mushanokoji Saneatsu"
    }
}
