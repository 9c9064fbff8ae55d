/*
 * Adds a constant and an updateAsync shortcut that builds a FirUpdateBuilder from the block and
 * passes it to updateChildrenAsync.
 */
@file:JvmName("FirebaseDbKt")

package fr.evralix.stdlib.fir

import kotlinx.coroutines.Deferred

const val FIRID_SIZE = 28

fun FirebaseDB.Ref.updateAsync(f: FirUpdateBuilder.() -> Unit): Deferred<Unit> = updateChildrenAsync(FirUpdateBuilder().apply(f));
