package fr.evralix.stdlib.datatypes

/**
 * Something a shape can be filled with, such as a [Color].
 */
interface Fill
