package fr.evralix.android

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartViewSecondScreenCoordinatorState
import fr.evralix.android.jc.setAppContext
import fr.evralix.app.i18n.AndroidKwitStrings
import fr.evralix.app.i18n.header
import fr.evralix.app.i18n.info
import fr.evralix.app.i18n.itemString
import fr.evralix.app.i18n.smokingConsciously
import fr.evralix.app.i18n.smokingMindfully
import fr.evralix.app.i18n.subHeader
import fr.evralix.app.ui.KwitImageResources
import fr.evralix.applib.android.AndroidCanvas
import fr.evralix.applib.android.DrawableDrawing
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.LazyDrawing
import fr.evralix.model.CopingStrategy
import fr.evralix.model.PersonalGoalIcon
import fr.evralix.model.cp.CPFeedbackScore
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.CessationMotivationType
import fr.evralix.model.dailyaffirmation.DailyAffirmation
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.Goals
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.structures.FullEnumMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.reflect.KClass
import kotlin.reflect.KVisibility
import kotlin.reflect.full.declaredMemberFunctions
import kotlin.reflect.full.memberProperties

/**
 * The linked resources: the ids of the first commit's R pieces stay, each step of the start introduction shows its
 * text, each string that the code fills has the placeholders it fills, each string name the code derives is found,
 * and each image the screens ask for by name is a drawable.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun startIntroductionStepsShowTheirMessages() {
        val resources = RuntimeEnvironment.getApplication().resources
        assertEquals(0x7f120d17, StartViewSecondScreenCoordinatorState.firstMessage.messageId)
        assertEquals(
            listOf("startPresentationSecondScreenFirstMessage", "startPresentationSecondScreenSecondMessage", "startPresentationSecondScreenThirdMessage"),
            StartViewSecondScreenCoordinatorState.entries.map { resources.getResourceEntryName(it.messageId) }
        )
        assertEquals(
            "Start presentation second screen first message",
            resources.getString(StartViewSecondScreenCoordinatorState.firstMessage.messageId)
        )
    }

    /** Each string filled with text values shows every value its function gives and no `{name}` left unfilled. */
    @Test
    fun eachFilledStringHasThePlaceholdersItsCodeFills() {
        setAppContext(RuntimeEnvironment.getApplication())
        val strings = AndroidKwitStrings()
        val filled = AndroidKwitStrings::class.declaredMemberFunctions.filter { f ->
            f.parameters.size > 1 && f.parameters.drop(1).all { it.type.classifier == String::class || it.type.classifier == CharSequence::class }
        }
        val wrong = filled.mapNotNull { f ->
            val values = f.parameters.drop(1).map { "<${it.name}>" }
            val shown = f.call(strings, *values.toTypedArray()).toString()
            if (values.all { it in shown } && !Regex("\\{\\w+}").containsMatchIn(shown)) null else "${f.name}: $shown"
        }
        assertEquals(listOf<String>(), wrong)
        assertEquals(true, filled.size > 80)
    }

    /**
     * Each image [KwitImageResources] reads by name is a drawable: each member, each key of a set (numbers 0 to 10),
     * each series, each step's evaluation images and each day's affirmation; the sets that may lack a key are not asked.
     */
    @Test
    fun eachImageTheScreensAskForIsADrawable() {
        val images = KwitImageResources(RuntimeEnvironment.getApplication())
        val asked = mutableMapOf<String, Drawing>()
        for (p in KwitImageResources::class.memberProperties.filter { it.visibility == KVisibility.PUBLIC }) {
            val keyType = p.returnType.arguments.firstOrNull()?.type
            when (val value = p.get(images)) {
                is Drawing -> asked[p.name] = value
                is FullEnumMap<*, *> -> value.keysArray.forEachIndexed { i, key -> asked["${p.name}[$key]"] = value.valuesArray[i] as Drawing }
                is List<*> -> if (keyType?.classifier == Drawing::class) value.ifEmpty { listOf(Drawing.EMPTY) }.forEachIndexed { i, d -> asked["${p.name}[$i]"] = d as Drawing }
                is KwitImageResources.Images<*> -> {
                    val keys: List<Any?> = (keyType!!.classifier as KClass<*>).java.enumConstants?.toList() ?: (0..10).toList()
                    @Suppress("UNCHECKED_CAST")
                    for (key in if (keyType.isMarkedNullable) keys + null else keys) asked["${p.name}[$key]"] = (value as KwitImageResources.Images<Any?>)[key]
                }
            }
        }
        for (step in CPStep.Id.entries) images.cpEvaluation[step].let { e ->
            asked += mapOf("cpEvaluation[$step].speakUp" to e.speakUp, "cpEvaluation[$step].thanks" to e.thanks, "cpEvaluation[$step].empty" to e.empty)
            for (score in CPFeedbackScore.entries) asked["cpEvaluation[$step][$score]"] = e.scoreFor(score)
        }
        for (icon in PersonalGoalIcon.entries) asked["personalGoals[$icon]"] = images.personalGoals[icon]
        for (a in DailyAffirmation.all) asked["dailyAffirmationImage(${a.image}, ${a.color})"] = images.dailyAffirmationImage(a)

        assertEquals(listOf<String>(), asked.filterValues { (it as LazyDrawing).drawing === Drawing.EMPTY }.keys.toList())
        assertEquals(true, asked.size > 700)
    }

    /** An image drawn tinted is tinted in a copy of its own: the image drawn plain stays untinted. */
    @Test
    fun aTintedImageLeavesThePlainImageUntinted() {
        val image = BitmapDrawable(RuntimeEnvironment.getApplication().resources, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val canvas = AndroidCanvas(Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))).apply { tint = Color.black }
        DrawableDrawing(image, "square").draw(canvas)
        assertNull(image.colorFilter)
    }

    /**
     * Each string whose name the code builds from an enum value or an index, for each value the screens give it, is found:
     * none shows its name instead (a missing one fails before, as its report needs the app's Firebase).
     */
    @Test
    fun eachDerivedStringNameHasItsString() {
        setAppContext(RuntimeEnvironment.getApplication())
        val s = AndroidKwitStrings()
        val texts = mutableMapOf<String, () -> List<String>>()
        // The strategies, now and in the past tense, and their congratulations
        CopingStrategy.values.forEach { strategy ->
            texts["strategy $strategy"] = { listOf(s.getCopingStrategy(strategy, true), s.getCopingStrategy(strategy, false)) }
            texts["congratulations $strategy"] = { listOf(s.getCongratsTitle(strategy), s.getCongratsText(strategy)) }
        }
        // The goals described by their own string (the others fill a template)
        Goals.allGoals.filter { it.type != GoalType.water && !(it.category == GoalCategory.progress && it.type in listOf(GoalType.money, GoalType.cigarette)) }
            .forEach { goal -> texts["goal ${goal.key}"] = { listOf(s.getGoalString(goal.key)) } }
        // The programme's pages: the sliders (header and info), the surveys (header), the Fagerstrom test (header and
        // answers), the evaluations' text pages (header); the motivation profiles
        (CPPage.Model.pageS0A2P1P3.values + CPPage.Model.pageS8A1P1P3.values).forEach { page -> texts["page ${page.id}"] = { listOf(page.id.header, page.id.info) } }
        (CPPage.Model.pageS0A4P1P18 + CPPage.Model.pageS2A1P1P18).forEach { page -> texts["page ${page.id}"] = { listOf(page.id.header) } }
        (CPPage.Model.pageS5A1P1P6 + CPPage.Model.pageS2A2P3 + CPPage.Model.pageS2A2P4 + CPPage.Model.pageS3A1P4).forEach { page ->
            texts["page ${page.id}"] = { listOf(page.id.header) + page.range.map { itemString(page.id, it) } }
        }
        CPPage.Model.pageS5A2P1P6.forEach { page -> texts["page ${page.id}"] = { listOf(page.id.header, page.id.subHeader) + (1..3).map { itemString(page.id, it) } } }
        CPPage.Model.pageEvaluations.values.forEach { e -> listOf(e.p2Improve, e.p3AddSomething).forEach { page -> texts["page ${page.id}"] = { listOf(page.id.header) } } }
        CessationMotivationType.values.forEach { type -> texts["motivation profile $type"] = { listOf(s.getCPS0A4MotivationType(type)) } }
        // The steps of the smoking consciously and mindfully sequences, as many as their animations have
        texts["smoking consciously"] = { (1..7).map { smokingConsciously(it)!! } }
        texts["smoking mindfully"] = { (1..10).map { smokingMindfully(it)!! } }
        val missing = texts.filter { (_, shown) -> runCatching { shown() }.map { all -> all.any { Regex("^[a-z]+[A-Z]\\w*$").matches(it) } }.getOrDefault(true) }
        assertEquals(listOf<String>(), missing.keys.toList())
        assertEquals(true, texts.size > 300)
    }
}
