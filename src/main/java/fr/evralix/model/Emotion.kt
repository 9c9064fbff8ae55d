/*
 * Lists 45 specific emotions, each tied to one broader category. EmotionCategory.emotions filters
 * this list by that link, so indifference, which no entry uses, gets an empty list. parse turns a
 * stored name, as DailyCheckin.toMap writes them, back into an emotion.
 */
package fr.evralix.model

/**
 * Entries are declared grouped by category, and filtering keeps that order within each category's
 * emotions list.
 */
enum class Emotion(val category: EmotionCategory) {
    annoyance(EmotionCategory.anger),
    frustration(EmotionCategory.anger),
    exasperation(EmotionCategory.anger),
    argumentativeness(EmotionCategory.anger),
    bitterness(EmotionCategory.anger),
    vengefulness(EmotionCategory.anger),
    fury(EmotionCategory.anger),

    rejoicing(EmotionCategory.calm),
    compassion(EmotionCategory.calm),
    amusement(EmotionCategory.calm),
    relief(EmotionCategory.calm),
    peace(EmotionCategory.calm),

    dislike(EmotionCategory.disgust),
    aversion(EmotionCategory.disgust),
    distaste(EmotionCategory.disgust),
    repugnance(EmotionCategory.disgust),
    revulsion(EmotionCategory.disgust),
    abhorrence(EmotionCategory.disgust),
    loathing(EmotionCategory.disgust),

    sensoryPleasure(EmotionCategory.enjoyment),
    pride(EmotionCategory.enjoyment),
    love(EmotionCategory.enjoyment),
    gratitude(EmotionCategory.enjoyment),
    wonder(EmotionCategory.enjoyment),
    excitement(EmotionCategory.enjoyment),
    ecstasy(EmotionCategory.enjoyment),

    trepidation(EmotionCategory.fear),
    nervousness(EmotionCategory.fear),
    anxiety(EmotionCategory.fear),
    dread(EmotionCategory.fear),
    desperation(EmotionCategory.fear),
    panic(EmotionCategory.fear),
    horror(EmotionCategory.fear),
    terror(EmotionCategory.fear),

    disappointment(EmotionCategory.sadness),
    discouragement(EmotionCategory.sadness),
    distraughtness(EmotionCategory.sadness),
    resignation(EmotionCategory.sadness),
    helplessness(EmotionCategory.sadness),
    hopelessness(EmotionCategory.sadness),
    misery(EmotionCategory.sadness),
    despair(EmotionCategory.sadness),
    grief(EmotionCategory.sadness),
    sorrow(EmotionCategory.sadness),
    anguish(EmotionCategory.sadness);

    companion object {
        /**
         * Matches the enum name exactly and case-sensitively, so "Fury" or any unknown text yields
         * null; the misspelled name is tested before the lookup.
         */
        fun parse(str: String): Emotion? =
            if (str == "distate")
                distaste // misspelled name is still accepted
            else
                entries.find { it.name == str }
    }
}
