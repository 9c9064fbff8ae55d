/*
 * Maps each diary event type to its trophy refresh context: a craving to CRAVING, a cigarette to
 * SMOKE.
 */
@file:JvmName("TrophyRefreshContextKt")

package fr.evralix.app.model.trophies

import fr.evralix.model.DiaryEvent

val DiaryEvent.Type.trophyRefreshContext
    get(): TrophyRefreshContext {
        return when (this) {
            DiaryEvent.Type.craving -> TrophyRefreshContext.CRAVING
            DiaryEvent.Type.cigarette -> TrophyRefreshContext.SMOKE
        }
    }
