package fr.evralix.stdlib

/**
 * Simple markup interface declaring that an object must be closed/released.
 */
interface Closeable { fun close() }
