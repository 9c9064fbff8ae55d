/*
 * Counts true and false outcomes and prints the true share with raw counts, e.g. 3 true and 1
 * false give ratio 0.75 and "(3/4)"; an empty count prints a dash instead of a 0/0 ratio.
 */
package fr.evralix.stdlib.structures

import fr.evralix.stdlib.extensions.toPercentageString

class RatioBuilder {
   var trueCount = 0
      private set
   var falseCount = 0
      private set
   operator fun plusAssign(value: Boolean) {
      if (value) trueCount++
      else falseCount++
   }
   val totalCount get() = trueCount + falseCount
   val trueRatio get() = trueCount.toFloat()/totalCount
   override fun toString() =
      if (totalCount==0) "-" else "${trueRatio.toPercentageString()}% ($trueCount/${totalCount})"
}
