/*
 * Averages the last arraySize readings in a ring buffer, keeping a running sum by subtracting the
 * slot being overwritten; NaN readings are skipped, and the average is NaN before any reading.
 */
package fr.evralix.stdlib.structures

class MeasurementAveraging(private val arraySize: Int) {
   private var nextItemIndex = 0
   private var size = 0
   private var sum = 0.0
   private val array = DoubleArray(arraySize)

   operator fun plusAssign(item: Double) {
      if (item.isNaN()) return
      sum -= array[nextItemIndex]
      array[nextItemIndex] = item
      sum += item
      nextItemIndex = (nextItemIndex + 1) % arraySize
      if (size<arraySize) size++
   }

   fun getAverage() = sum / size.toDouble()
}
