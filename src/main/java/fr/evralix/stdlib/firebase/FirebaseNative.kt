/*
 * Lets code suspend until a single read of an untyped query returns its raw, unconverted snapshot.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.identity

internal suspend fun UntypedQuery.get(): UntypedDataSnapshot = readOnceAsync(identity()).await()
