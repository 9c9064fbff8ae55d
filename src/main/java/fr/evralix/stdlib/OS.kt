package fr.evralix.stdlib

enum class OS {
	ios, android;

	companion object {
		@JvmField val values: List<OS> = entries
	}
}
