/*
 * Object pool contract with helpers that lend one or two objects to a block; finally blocks
 * release each taken object even when the block or the second take throws.
 */
package fr.evralix.stdlib.structures

interface Pool<T: Any> {
   fun take(): T
   fun release(t: T)
}

inline fun <T: Any, R> Pool<T>.borrow(f: (T) -> R): R {
   val t = take()
   try {
      return f(t)
   } finally {
      release(t)
   }
}
inline fun <T: Any, R> Pool<T>.borrowTwo(f: (T, T) -> R): R {
   val t1 = take()
   try {
      val t = take()
      try {
         return f(t1, t)
      } finally {
         release(t)
      }
   } finally {
      release(t1)
   }
}
