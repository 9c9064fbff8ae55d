// Part of the Cloud Storage replacement (FirebaseStorage): the files the backend serves before any client writes, as plain placeholders.
package com.google.firebase.storage

private fun svg(shape: String) = """<svg xmlns="http://www.w3.org/2000/svg" width="100" height="100" viewBox="0 0 100 100">$shape</svg>"""
private val avatarColors = mapOf("default" to "#8D99AE", "bear" to "#8D5524", "fox" to "#F77F00")
private val accessoryColors = mapOf("none" to "#CED4DA", "cap" to "#1D3557", "glasses" to "#7209B7")
/** The final avatar's one shape tells its accessory, its colour the avatar. */
private val accessoryShapes = mapOf("none" to """<circle cx="50" cy="50" r="45" fill="%s"/>""",
	"cap" to """<rect x="10" y="10" width="80" height="80" fill="%s"/>""", "glasses" to """<ellipse cx="50" cy="50" rx="45" ry="28" fill="%s"/>""")

/**
 * The objects of the avatar buckets (`app-<test|prod>-avatar.example`) by their path: the avatar builder's parts that the database seed's `/avatarBuilder` names, each
 * avatar and accessory (`builder/avatars/<name>.svg`, `builder/accessories/<name>.svg`) and each pair (`final/<avatar>_<accessory>.svg`).
 */
internal val SEED: Map<String, String> = avatarColors.map { (n, c) -> "builder/avatars/$n.svg" to svg("""<circle cx="50" cy="50" r="45" fill="$c"/>""") }.toMap() +
	accessoryColors.map { (n, c) -> "builder/accessories/$n.svg" to svg("""<rect x="10" y="30" width="80" height="40" fill="$c"/>""") } +
	avatarColors.flatMap { (a, c) -> accessoryShapes.map { (n, s) -> "final/${a}_$n.svg" to svg(s.format(c)) } }
