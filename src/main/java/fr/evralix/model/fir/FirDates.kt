package fr.evralix.model.fir

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.extensions.parsePositiveInt
import fr.evralix.stdlib.extensions.parsePositiveLong

fun parseEpochOrDate(str: String, timeZone: TimeZone = TimeZone.default): Long {
    // An underscore splits epoch and fraction, and up to three digits after it are appended, so
    // "1700000000_5" gives 1700000000500.
    val endIndexOfDate = str.indexOf('_')
    return if (endIndexOfDate >= 0) {
        var res = str.parsePositiveLong(0, endIndexOfDate)
        // Three digits follow the underscore, missing ones count as 0
        for (i in endIndexOfDate + 1..endIndexOfDate + 3) {
            val c = if (i < str.length) str[i] - '0' else 0
            res = res * 10 + c
        }
        res
    } else parseInstant(str.toLongOrNull(), str, timeZone).epochMs
}

fun parseEpoch(l: Long?, asString: String?, timeZone: TimeZone): Long {
    // Values from 1000000000 to 9000000000 are used as second epochs, other values below
    // 19000000000000 or above 22000000000000 are used as millisecond epochs, and the
    // span between is left to the date parser, so 14-digit stamps such as 20240131235959 are read
    // as dates.
    return if (l != null && l in 1000000000..9000000000)
        l * 1000 // seems like an epoch with second precision
    else if (l != null && (l < 19000000000000 || l > 22000000000000))
        l // seems like an epoch with ms precision
    else parseThatStupidDateFormat(asString ?: l.toString()).atZone(timeZone).instant.epochMs
}

fun parseInstant(l: Long?, asString: String?, timeZone: TimeZone): Instant =
    Instant(parseEpoch(l, asString, timeZone))

fun parseThatStupidDateFormat(str: String): LocalDateTime {
    str.toLongOrNull()?.also { l ->
        // yyyyMMdd followed by hours, minutes and seconds; 13 characters means a single hour digit
        return LocalDateTime(str.parsePositiveInt(0, 4), str.parsePositiveInt(4, 6), str.parsePositiveInt(6, 8),
            hour = (l / 10000 % (if (str.length == 13) 10 else 100)).toInt(), minute = (l / 100 % 100).toInt(), second = (l % 100).toInt())
    }
    // The hour runs from index 11 up to the last four digits, 12 counting as 0, and 12 is added
    // unless "ÖÖ" is present.
    if ("Ö" in str) {
        val isMorning = "ÖÖ" in str
        return LocalDateTime(
            str.parsePositiveInt(0, 4), str.parsePositiveInt(4, 6), str.parsePositiveInt(6, 8),
            hour = str.parsePositiveInt(11, str.length - 4) % 12 + if (isMorning) 0 else 12,
            minute = str.parsePositiveInt(str.length - 4, str.length - 2), second = str.parsePositiveInt(str.length - 2)
        )
    }
    // Here the hour starts at index 10, 12 counting as 0, and 12 is added unless "午前" is present.
    if ("午前" in str || "午後" in str) {
        val isMorning = "午前" in str
        return LocalDateTime(
            str.parsePositiveInt(0, 4), str.parsePositiveInt(4, 6), str.parsePositiveInt(6, 8),
            hour = str.parsePositiveInt(10, str.length - 4) % 12 + if (isMorning) 0 else 12,
            minute = str.parsePositiveInt(str.length - 4, str.length - 2), second = str.parsePositiveInt(str.length - 2)
        )
    }
    // Fixed layout: hour from index 8, then two minute digits, two second digits and a
    // three-character suffix, so "2024013130709 PM" gives 15:07:09.
    if (str.endsWith(" AM") || str.endsWith(" am") || str.endsWith(" ДП") || str.endsWith(" PM") || str.endsWith(" pm") || str.endsWith(" ПП")) {
        val isPM = str.endsWith(" PM") || str.endsWith(" pm") || str.endsWith(" ПП")
        val minuteStart = str.length - 7
        val secondStart = str.length - 5
        val h = str.parsePositiveInt(8, minuteStart) % 12 + if (isPM) 12 else 0
        // 12 o'clock counts as hour 0 before the PM offset, so 12 AM gives 0h and 12 PM gives 12h
        return LocalDateTime(
            str.parsePositiveInt(0, 4), str.parsePositiveInt(4, 6), str.parsePositiveInt(6, 8),
            hour = if (h == 24) 23 else h,
            minute = if (h == 24) 59 else str.parsePositiveInt(minuteStart, secondStart),
            second = str.parsePositiveInt(secondStart, str.length - 3)
        )
    }
    throw IllegalArgumentException("Unparseable date $str")
}
