/*
 * Converts app model values to and from the forms stored in Firebase. Each converter pairs invoke,
 * which writes, with invokeReverse, which reads and returns null when the stored value can't be
 * read. Colors, instants, local date-times and genders map to strings. The other converters go
 * through FirSchema wrappers, and both instant variants accept numbers or numeric strings when
 * reading.
 */
package fr.evralix.model.firebase

import fr.evralix.model.Achievement
import fr.evralix.model.fir.parseEpoch
import fr.evralix.model.fir.parseInstant
import fr.evralix.model.fir.parseThatStupidDateFormat
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.FirValueConversions
import fr.evralix.stdlib.firebase.FirebaseConverters

object KwitFirebaseConverters {
    object KwitColorConverter : Converter<Color, String> {
        /**
         * Writes lowercase hex digits padded on the left to six places, so rgb 0xff gives
         * "0000ff".
         */
        override fun invoke(p1: Color) = p1.rgb.toString(16).padStart(6, '0')
        /**
         * Text that isn't hex, or a value above 0xffffff such as "1000000", gives null.
         */
        override fun invokeReverse(u: String): Color? = u.toIntOrNull(16).takeIf { it != null && it in 0..0xffffff }?.let { Color(it) }
    }
    object FirebaseInstantStringConverter : Converter<Instant, String> {
        /**
         * Stored as decimal epoch milliseconds, so reading needs text that parses as a Long;
         * anything else gives null.
         */
        override fun invoke(p1: Instant) = p1.epochMs.toString()
        override fun invokeReverse(u: String): Instant? { return Instant(epochMs = u.toLongOrNull() ?: return null) }
    }
    object KwitLocalDateTimeStringConverter : Converter<LocalDateTime, String> {
        override fun invoke(p1: LocalDateTime) = p1.yyyyMMddHHmmss
        /**
         * Any exception from parsing becomes null instead of propagating.
         */
        override fun invokeReverse(u: String): LocalDateTime? = runCatching { parseThatStupidDateFormat(u) }.getOrNull()
    }
    object KwitGenderConverter : Converter<Gender, String> {
        override fun invoke(p1: Gender) = p1.name
        /**
         * Legacy "gender…" keys are matched first, then an exact enum name, which is the form
         * invoke writes; unmatched text gives null.
         */
        override fun invokeReverse(u: String): Gender? = when (u) {
            "genderFemale" -> Gender.woman
            "genderMale" -> Gender.man
            "genderNonBinary" -> Gender.nonBinary
            "genderOther" -> Gender.other
            else -> Gender.entries.find { it.name == u }
        }
    }
    object FirebaseInstantJsonConverter : Converter<Instant, Any> {
        /**
         * Always writes a string, though reading also accepts numbers.
         */
        override fun invoke(p1: Instant): Any = FirSchema.string(p1.epochMs.toString())
        override fun invokeReverse(u: Any): Instant? {
            // Numeric values may come back either as Long or as Double
            val epoch = FirSchema.long.invokeReverse(u) ?: FirSchema.double.invokeReverse(u)?.toLong()
            if (epoch != null) return parseInstant(epoch, null, TimeZone.default)
            // Text goes to parseInstant both as its Long value, null if not numeric, and as raw
            // text; input that is neither number nor string gives null.
            return FirSchema.string.invokeReverse(u)?.let { parseInstant(it.toLongOrNull(), it, TimeZone.default) }
        }
    }
    /**
     * Same reading rules as FirebaseInstantJsonConverter, for java.time.Instant, with parseEpoch
     * supplying the milliseconds.
     */
    object FirebaseInstantJsonConverter2 : Converter<java.time.Instant, Any> {
        override fun invoke(p1: java.time.Instant): Any = FirSchema.string(p1.toEpochMilli().toString())
        override fun invokeReverse(u: Any): java.time.Instant? {
            // Numeric values may come back either as Long or as Double
            val epoch = FirSchema.long.invokeReverse(u) ?: FirSchema.double.invokeReverse(u)?.toLong()
            if (epoch != null) return java.time.Instant.ofEpochMilli(parseEpoch(epoch, null, TimeZone.default))
            return FirSchema.string.invokeReverse(u)?.let {
                java.time.Instant.ofEpochMilli(parseEpoch(it.toLongOrNull(), it, TimeZone.default))
            }
        }
    }
    /**
     * A dict keyed by each achievement's Firebase id. Written with the 1-based place of each
     * achievement in the list (the order of unlocking); read back in the order of the stored
     * numbers, which holds for those places as for unlock dates. Unknown ids are skipped.
     */
    object KwitAchievementsConverter : Converter<List<Achievement>, Any> {
        /**
         * Places start at 1, so [x, y] writes {x: 1, y: 2}.
         */
        override fun invoke(p1: List<Achievement>): Any = FirValueConversions.newEmptyFirDict().also { dict ->
            p1.forEachIndexed { i, achievement -> FirValueConversions.setDict(dict, achievement.firebaseId, FirSchema.long(i + 1L)) }
        }
        override fun invokeReverse(u: Any): List<Achievement>? {
            // Anything other than a map gives null rather than an empty list.
            val dict = u as? Map<*, *> ?: return null
            // Entries whose value is null or not a long get a null sort key, which sortedBy puts
            // first; {b: 2, a: 1} reads back as a, b.
            return dict.entries
                .sortedBy { (_, value) -> FirSchema.long.invokeReverse(value ?: return@sortedBy null) }
                .mapNotNull { (key, _) -> runCatching { Achievement.parseOrThrow(key as String) }.getOrNull() }
        }
    }
    object FirNullConverter : Converter<Nothing?, Any> {
        /**
         * Writing throws IllegalStateException from error; only reading is supported.
         */
        override fun invoke(p1: Nothing?): Any = error("This method should never be called")
        override fun invokeReverse(u: Any): Nothing? = null
    }
    object FirUnitConverter : Converter<Unit, Any> {
        override fun invoke(p1: Unit): Any = FirebaseConverters.JsonStringConverter("")
        /**
         * Reading ignores whatever value is stored and yields Unit.
         */
        override fun invokeReverse(u: Any) {}
    }

}
