/*
 * Seven broad emotion categories; each gathers its emotions on first access, then reuses that
 * list.
 */
package fr.evralix.model

enum class EmotionCategory {
    anger,
    disgust,
    enjoyment,
    fear,
    sadness,
    calm,
    indifference;

    val emotions by lazy { Emotion.entries.filter { it.category == this } }
}
