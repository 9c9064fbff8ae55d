/*
 * Extensions that convert strings to Spanned and wrap bare http(s) URLs as markdown links.
 */
@file:JvmName("MarkdownKt")

package fr.evralix.applib.jetpackcompose

import android.text.Spanned

import kotlin.text.Regex

/** Facade method to support different Markdown to Spanned implementations. */
fun String.toMarkdownString(listener: Markdown.SpannedStringListener): Spanned = Markdown.convertToSpanned(this, listener)

/**
 * Each match becomes "[url](url)". A match ends at the first character other than word characters
 * or -./?%&=.
 */
fun String.markdownifyLinks(): String = markdownifyLinksRegex.replace(this) { val value = it.value; "[$value]($value)" }

private val markdownifyLinksRegex = Regex("https?://[\\w\\-./?%&=]+")
