// Replaces the data the Realtime Database server holds for all users and the app only reads: the avatar builder's parts (/avatarBuilder), the names of the avatar and accessory images of the avatar bucket of Storage and the background colours.
package com.google.firebase.database

internal val seed: Map<String, Any> = mapOf(
	"avatarBuilder" to mapOf(
		"avatars" to listOf("default", "bear", "fox"),
		"colors" to listOf("F1F1F1", "FFD166", "06D6A0"),
		"accessories" to listOf("none", "cap", "glasses"),
	),
)
