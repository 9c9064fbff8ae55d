/*
 * Enumerates the coping strategies, each tied to the diary event type it records under, and caches
 * the values array as a static field.
 */
package fr.evralix.model

enum class CopingStrategy(@JvmField val eventType: DiaryEvent.Type) {
    // Craving-based
    motivation(DiaryEvent.Type.craving),
    gum(DiaryEvent.Type.craving),
    lozenge(DiaryEvent.Type.craving),
    vape(DiaryEvent.Type.craving),
    resist(DiaryEvent.Type.craving),

    /**
     * smoke and actConsciously use cigarette events, and the strategies declared between them use
     * craving events.
     */
    smoke(DiaryEvent.Type.cigarette),
    drinkWater(DiaryEvent.Type.craving),
    breathingExercise(DiaryEvent.Type.craving),
    actConsciously(DiaryEvent.Type.cigarette);

    companion object {
        @JvmField val values = values()
    }
}
