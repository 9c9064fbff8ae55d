/*
 * Top-level converters here translate domain values such as instants, enums, years, amounts,
 * colors and ids into the untyped values Firebase stores, mostly by chaining an adapter to a
 * FirSchema primitive with combineWith. The converters whose target is String serve as map-key
 * converters. The newFirMap and newFirList helpers build collections by encoding elements through
 * an item converter. For maps they start from an empty dictionary and set each pair in list order.
 * The property-based overloads read both converters from the property's own collection converter,
 * so callers only supply elements.
 */
@file:JvmName("KwitFirebaseConvertersKt")

package fr.evralix.model.firebase

import fr.evralix.model.Emotion
import fr.evralix.model.PageId
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreAuthorId
import fr.evralix.model.explore.ExploreCategoryId
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.firebase.FirList
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.FirValueConversions
import fr.evralix.stdlib.firebase.getFirListConverter
import fr.evralix.stdlib.firebase.firMapConverter

@JvmField val instant: Converter<Instant, Any> = KwitFirebaseConverters.FirebaseInstantJsonConverter
/**
 * Gender is encoded as an index into Gender.entries, with 1 passed to enumToIndex as given, and
 * the index is then stored through the int schema.
 */
@JvmField val genderInt: Converter<Gender, Any> = Converter.Companion.enumToIndex(Gender.entries, 1).combineWith(FirSchema.int)
@JvmField val userAgeRangeInt: Converter<UserAgeRange, Any> = Converter.Companion.enumToIndex(UserAgeRange.entries, 1).combineWith(FirSchema.int)
@JvmField val year: Converter<Year, Any> = Adapter.of(Year::asInt, ::Year).combineWith(FirSchema.int)
/**
 * This initializer reads localDateTimeString, which is declared further down. That works only
 * because localDateTimeString is a getter with no backing field. As an initialized val it would
 * still be null here, because top-level properties initialize in textual order.
 */
@JvmField val localDateTime: Converter<LocalDateTime, Any> = localDateTimeString.combineWith(FirSchema.string)
/**
 * inverse flips the long adapter so that Instant becomes the source side before it is chained to
 * the long schema; amount below uses the same pattern with floats.
 */
@JvmField val epochMs: Converter<Instant, Any> = Instant.getLongAdapter().inverse.combineWith(FirSchema.long)
@JvmField val amount: Converter<Amount, Any> = Amount.floatAdapter.inverse.combineWith(FirSchema.float)
/**
 * The adapter is passed into FirSchema.string here, whereas the id converters below chain it with
 * combineWith instead.
 */
@JvmField val languageCode: Converter<LanguageCode, Any> = FirSchema.string(LanguageCode.stringAdapter)
@JvmField val unit = KwitFirebaseConverters.FirUnitConverter
@JvmField val nothing = KwitFirebaseConverters.FirNullConverter
@JvmField val exploreArticleId: Converter<ExploreArticleId, Any> = ExploreArticleId.stringAdapter.combineWith(FirSchema.string)
@JvmField val exploreAuthorId: Converter<ExploreAuthorId, Any> = ExploreAuthorId.stringAdapter.combineWith(FirSchema.string)
@JvmField val exploreCategoryId: Converter<ExploreCategoryId, Any> = ExploreCategoryId.stringAdapter.combineWith(FirSchema.string)
@JvmField val exploreSubcategoryId: Converter<ExploreSubcategoryId, Any> = ExploreSubcategoryId.stringAdapter.combineWith(FirSchema.string)
@JvmField val color: Converter<Color, Any> = FirSchema.string(KwitFirebaseConverters.KwitColorConverter)
@JvmField val genderConverter: Converter<Gender, Any> = KwitFirebaseConverters.KwitGenderConverter.combineWith(FirSchema.string)
/**
 * Map-key form of a date: LocalDate goes to an Int through IntAdapter, then the Int goes to its
 * String form.
 */
val localDateKey: Converter<LocalDate, String> = LocalDate.IntAdapter.combineWith(Converter.Companion.intToString)
val pageId: Adapter<PageId, String> = Adapter.ofToString(::PageId)
val emotionConverter: Converter<Emotion, String> = Converter.of(Emotion::name, Emotion.Companion::parse)
val localDateTimeString: Converter<LocalDateTime, String> get() = KwitFirebaseConverters.KwitLocalDateTimeStringConverter
val instantKey: Converter<Instant, String> get() = KwitFirebaseConverters.FirebaseInstantStringConverter
/**
 * The result starts as an empty dictionary and receives each pair through set, in list order, so
 * every value is encoded by itemConverter and every key by keyConverter.
 */
fun <K : Any, V : Any> newFirMap(keyConverter: Converter<K, String>, itemConverter: Converter<V, Any>, elements: List<Pair<K, V>>): FirMap<K, V> =
    FirMap(FirValueConversions.newEmptyFirDict(), keyConverter, itemConverter)
        .apply { elements.forEach { (key, value) -> set(key, value) } }
/**
 * Both converters come from the property's firMapConverter, so the built map encodes exactly like
 * one read through that property.
 */
fun <K : Any, V : Any> FirProp<*, FirMap<K, V>>.newFirMap(elements: List<Pair<K, V>> = emptyList()): FirMap<K, V> =
    firMapConverter.run { newFirMap(keyConverter, itemConverter, elements) }
/**
 * Map entries are flattened to pairs, and the work is delegated to the list-based builder.
 */
fun <K : Any, V : Any> FirProp<*, FirMap<K, V>>.newFirMap(elements: Map<K, V>): FirMap<K, V> =
    firMapConverter.run { newFirMap(keyConverter, itemConverter, elements.entries.map { it.key to it.value }) }
/** An empty map of [prop]'s kind, in the call form with the property as argument. */
fun <K : Any, V : Any> newFirMap(prop: FirProp<*, FirMap<K, V>>): FirMap<K, V> = prop.newFirMap()
/**
 * Each element is encoded with itemConverter before it goes into the array, and the same converter
 * is kept in the FirList for later reads.
 */
fun <T> FirProp<*, FirList<T>>.newFirList(elements: List<T>): FirList<T> =
    getFirListConverter().run { FirList(FirValueConversions.listToArray(elements.map { itemConverter(it) }), itemConverter) }
fun <T> newFirList(itemConverter: Converter<T, Any>, elements: List<T>): FirList<T> =
    FirList(FirValueConversions.listToArray(elements.map { itemConverter(it) }), itemConverter)
/**
 * Keys use the same instant string converter that instantKey returns.
 */
fun <V : Any> newInstantMap(itemConverter: Converter<V, Any>, elements: List<Pair<Instant, V>>): FirMap<Instant, V> = newFirMap(KwitFirebaseConverters.FirebaseInstantStringConverter, itemConverter, elements)
/**
 * Values are schema objects, encoded with FirSchema.obj().
 */
fun <S : FirSchema> newInstantMap(elements: List<Pair<Instant, FirObj<S>>>): FirMap<Instant, FirObj<S>> = newInstantMap(FirSchema.obj(), elements)
