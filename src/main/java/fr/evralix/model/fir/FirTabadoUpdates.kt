@file:JvmName("FirTabadoKt")

package fr.evralix.model.fir

import fr.evralix.stdlib.fir.FirebaseDB

// Writes the tabado fields under the user node (birth year and gender at its top level)
// and mirrors them under the tabado users node, in a single update.
suspend fun FirebaseDB.updateTabadoUser(id: String, tabado: FirTabado) {
    val userRef = userRef(id)
    // A missing birth year or gender gives a null entry here instead of a path.
    root.updateChildren(
        *(userRef / TABADO).expandPaths(tabado - BIRTH_YEAR - GENDER),
        tabado[BIRTH_YEAR]?.let { userRef / BIRTH_YEAR to it },
        tabado[GENDER]?.let { userRef / GENDER to it },
        *tabadoUserRef(id).expandPaths(tabado),
    )
}
