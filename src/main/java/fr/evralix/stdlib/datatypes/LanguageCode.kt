/*
 * Interns every two-letter lowercase code as one of 676 shared instances, so equal codes are the
 * same object. parse and parseLocale read only the first two characters, ignore ASCII case, and
 * return the cached instance or null. The named constants and the string adapter come from parse,
 * so they must stay below `all`, because companion fields initialise in order.
 */
package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.Adapter

class LanguageCode private constructor(@JvmField val index: Short) {
    // Two lowercase letters: index / 26 is the first letter, index % 26 the second
    @JvmField
    val string = ('a' + index/26).toString() + ('a' + (index%26)).toString()
    override fun toString() = string

    companion object {
        @JvmField
        val all = Array(26 * 26) { LanguageCode(it.toShort()) }
        fun parse(str: String): LanguageCode? {
            return if (str.length < 2) null else parseLocale(str)
        }

        fun parseLocale(locale: String?): LanguageCode? {
            if (locale == null || locale.length < 2) return null
            // "or 0x20" lowercases ASCII letters so the lookup is case-insensitive
            val i = (locale[0].toInt() or 0x20) - 'a'.toInt()
            val j = (locale[1].toInt() or 0x20) - 'a'.toInt()
            // Example: "Fr-CA" gives i=5 and j=17, so index 147; digits or symbols fall outside
            // 0..25 and return null.
            if (i !in (0..25) || j !in (0..25)) return null
            return all[i * 26 + j]
        }

        @JvmField
        val ja = parse("ja")!!
        @JvmField
        val pt = parse("pt")!!
        @JvmField
        val fr = parse("fr")!!
        @JvmField
        val es = parse("es")!!
        @JvmField
        val en = parse("en")!!
        @JvmField
        val ru = parse("ru")!!
        @JvmField
        val de = parse("de")!!
        @JvmField
        val uk = parse("uk")!!
        @JvmField
        val it = parse("it")!!
        @JvmField
        val tr = parse("tr")!!
        @JvmField
        val nl = parse("nl")!!

        @JvmField
        val stringAdapter = Adapter.of(LanguageCode::string) { parse(it)!! }
    }
}
