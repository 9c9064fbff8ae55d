@file:JvmName("MemoryKt")

package fr.evralix.stdlib.memory

/**
 * Sentinel value meaning that there is no address
 */
const val NO_ADDRESS = -1L
