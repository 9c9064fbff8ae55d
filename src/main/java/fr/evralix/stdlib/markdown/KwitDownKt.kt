/*
 * Extension shortcuts that wrap any CharSequence in KwitDown nodes, so styled text can be built
 * from plain strings with calls, invoke operators and +. Each styling call makes one KDStyled
 * around the receiver, and joining makes a KDSequence of both sides.
 */
package fr.evralix.stdlib.markdown

import fr.evralix.stdlib.datatypes.Color

fun CharSequence.bold(): KwitDown = KwitDown.KDStyled(KDStyle.Bold, this)
fun CharSequence.italics(): KwitDown = KwitDown.KDStyled(KDStyle.Italics, this)
fun CharSequence.strikethrough(): KwitDown = KwitDown.KDStyled(KDStyle.Strikethrough, this)
fun CharSequence.small(): KwitDown = KwitDown.KDStyled(KDStyle.Small, this)
/**
 * A null color returns the receiver unchanged, so callers can pass an optional color without
 * branching.
 */
fun CharSequence.tinted(color: Color?): CharSequence = color?.let { KwitDown.KDStyled(KDStyle.Colored(color), this) } ?: this
operator fun CharSequence.invoke(style: KDStyle): KwitDown.KDStyled = KwitDown.KDStyled(style, this)
operator fun CharSequence.invoke(color: Color): CharSequence = tinted(color)
operator fun CharSequence.invoke(size: Float): KwitDown.KDStyled = KwitDown.KDStyled(KDStyle.Sized(size), this)
operator fun CharSequence.plus(other: CharSequence): CharSequence = KwitDown.KDSequence.create(listOf(this, other))
/**
 * KwitDown receivers handle the substitution themselves; any other text is handed to f whole and
 * replaced by its result.
 */
fun CharSequence.substitute(f: (CharSequence) -> CharSequence): CharSequence = if (this is KwitDown) substitute(f) else f(this)
fun CharSequence.append(other: CharSequence): CharSequence = this + other
operator fun CharSequence.minus(other: CharSequence): CharSequence = this + other

// Tints every bold segment, optionally dropping the bold style itself
fun CharSequence.tintBold(tint: Color, keepBold: Boolean): CharSequence =
    substitute { when (it) {
        is KwitDown.KDStyled ->
            if (it.style == KDStyle.Bold) (if (keepBold) it else it.nested).tinted(tint) else it
        else -> it
    } }
