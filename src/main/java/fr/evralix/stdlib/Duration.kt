/*
 * Holds a length of time as a count of one TimeUnit, and routes comparison, arithmetic and
 * conversion through milliseconds via asMillis. It parses and writes a narrow ISO 8601 form with a
 * single designator. Adding a different unit yields a Period instead. compareTo orders by
 * asMillis, while the data-class equals compares count and unit, so compareTo may return 0 for
 * values that are not equal.
 */
package fr.evralix.stdlib

import fr.evralix.stdlib.extensions.lowerCaseAscii
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.roundToLong

data class Duration(@JvmField val count:Long, @JvmField val unit: TimeUnit):Period, Comparable<Duration>{
    companion object {

        @JvmField
        val ZERO: Duration =
            Duration(
                0,
                TimeUnit.MILLISECOND
            )



        /**
         * The last character picks the unit, and a leading 'P' is required. A trailing 'M' means
         * minutes only when the second character is 'T'. 'H' and 'S' skip two characters, the "PT"
         * prefix. A seconds value with a '.' is read as a double and rounded to milliseconds, so
         * "PT1.5S" gives 1500 ms.
         */
        @JvmStatic
        fun ofIso8601(str: String?): Duration? =
            if (str == null) null else
            try {
                when {
                    str[0] != 'P' -> null
                    str.last() == 'Y' -> Duration(
                        str.substring(1, str.length - 1).toLong(),
                        TimeUnit.YEAR
                    )
                    str.last() == 'M' -> if (str[1] == 'T')
                        Duration(
                            str.substring(2, str.length - 1).toLong(),
                            TimeUnit.MINUTE
                        )
                    else
                        Duration(
                            str.substring(1, str.length - 1).toLong(),
                            TimeUnit.MONTH
                        )
                    str.last() == 'W' -> Duration(
                        str.substring(1, str.length - 1).toLong(),
                        TimeUnit.WEEK
                    )
                    str.last() == 'D' -> Duration(
                        str.substring(1, str.length - 1).toLong(),
                        TimeUnit.DAY
                    )
                    str.last() == 'H' -> Duration(
                        str.substring(2, str.length - 1).toLong(),
                        TimeUnit.HOUR
                    )
                    str.last() == 'S' -> if (!str.contains('.'))
                        Duration(
                            str.substring(2, str.length - 1).toLong(),
                            TimeUnit.SECOND
                        )
                    else
                        Duration(
                            (str.substring(2, str.length - 1).toDouble() * 1000).roundToLong(),
                            TimeUnit.MILLISECOND
                        )
                    else -> null
                }
            }
            catch (e: Exception) {
                // An empty string, a missing number or non-numeric text all end here as null.
                null
            }

    }

    override val mainDuration:Duration get() = this

    /**
     * Integer division truncates toward zero: 1999 ms gives 1 and -1999 ms gives -1.
     */
    val asSeconds:Long get() = asMillis / 1000
    val asMillis:Long get() = count*unit.millis
    val asNanos:Long get() = count*unit.millis*1000*1000

    val countAsInt:Int get() = count.toInt()


    /**
     * A Duration carries a single unit, so any other unit reads 0; plus relies on this when it
     * builds a Period.
     */
    override fun get(unit:TimeUnit):Long{
        return if(unit == this.unit) count else 0
    }

    fun convertTo(unit:TimeUnit):Duration{
        // The millisecond quotient truncates, so any remainder smaller than the target unit is
        // dropped.
        return if(unit == this.unit) this else Duration(asMillis / unit.millis, unit)
    }

    fun toApproximatePeriod(units: List<TimeUnit>): Period {
        return Period(this.asMillis, units)

    }

    fun roundToNearestSecond():Int{
        // Adding 500 before dividing rounds halves up: 1500 ms gives 2 and 1499 ms gives 1.
        // Negatives truncate toward zero, so -1500 ms gives -1.
        return ((asMillis+500)/1000).toInt()
    }

    fun toTimeInterval(): java.time.Duration = java.time.Duration.ofMillis(asMillis)

    operator fun unaryMinus(): Duration {
        return Duration(-count,unit)
    }

    operator fun times(factor:Int):Duration{
        return Duration(count*factor,unit)
    }
    operator fun times(factor:Number):Duration{
        // The product is computed in double and rounded, so 3 × 0.5 gives 1.5, which becomes 2.
        return Duration((count*factor.toDouble()).roundToLong(),unit)
    }


    operator fun div(divisor:Number):Duration{
        // toLong truncates a fractional divisor, so 2.5 acts as 2. The result is always in
        // milliseconds, and a zero divisor throws ArithmeticException.
        return this.asMillis.div(divisor.toLong()).ms
    }

    operator fun div(divisor:Duration):Float{
        // Float division means a zero-length divisor yields infinity or NaN rather than throwing.
        return this.asMillis.toFloat()/divisor.asMillis
    }


    val iso8601:String get() = when (unit) {
        TimeUnit.YEAR -> "P${count}Y"
        TimeUnit.MONTH -> "P${count}M"
        TimeUnit.WEEK -> "P${count}W"
        TimeUnit.DAY -> "P${count}D"
        TimeUnit.HOUR -> "PT${count}H"
        TimeUnit.MINUTE -> "PT${count}M"
        TimeUnit.SECOND -> "PT${count}S"
        // Milliseconds are written as seconds with three decimals and the sign placed in front.
        // For example, -1500 gives "PT-1.500S" and 5 gives "PT0.005S", and ofIso8601 reads both
        // back.
        TimeUnit.MILLISECOND -> "PT${if (count < 0) "-" else ""}${(if (abs(count) >= 1000) abs(count) / 1000 else 0)}.${(abs(count) % 1000).toString().padStart(3, '0')}S"
    }

    override fun toString():String{
        return iso8601
    }

    fun debugString():String{
        // Example: "1 day", or "3 days" for a count of 3.
        return "${count} ${unit.name.lowerCaseAscii}${if(count == 1.toLong()) "" else "s"}"
    }

    /**
     * A zero count returns other unchanged, and matching units just add counts. Otherwise each
     * TimeUnit slot sums the per-unit get values, so 2 hours plus 30 minutes gives a Period with
     * HOUR 2 and MINUTE 30.
     */
    operator fun plus(other:Period):Period{
        if(this.count == 0.toLong()){
            return other
        }
        when(other){
            is Duration -> {
                if(this.unit == other.unit){
                    return Duration(this.count+other.count, this.unit)
                }
            }
        }
        return Period(LongArray(TimeUnit.values().size) {
            (this[TimeUnit.values()[it]] + other[TimeUnit.values()[it]])
        })
    }

    object DurationIso8601Converter: Converter<Duration, String> {
        override fun invoke(duration: Duration): String = duration.iso8601
        /**
         * Unparseable text returns null rather than throwing.
         */
        override fun invokeReverse(u: String): Duration? = ofIso8601(u)
    }

    override fun compareTo(other: Duration): Int {
        return this.asMillis.compareTo(other.asMillis)
    }
}
