/*
 * Token codes returned by JsonLexer.nextToken, where JSON_END means the current input is
 * exhausted.
 */
@file:JvmName("JsonLexerKt")

package fr.evralix.stdlib.json

const val JSON_OBJECT_START = 1
const val JSON_OBJECT_END = 3
const val JSON_ARRAY_START = 2
const val JSON_ARRAY_END = 3
const val JSON_STRING = 4
const val JSON_NUMBER = 7
const val JSON_BOOLEAN = 5
const val JSON_NULL = 6
const val JSON_END = 0
