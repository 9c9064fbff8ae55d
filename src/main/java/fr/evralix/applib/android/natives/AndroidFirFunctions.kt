/*
 * Calls a Firebase HTTPS callable by name and suspends until its task completes, leaving
 * FirCallCompletionListener to resume the caller with a map or an exception.
 */
package fr.evralix.applib.android.natives

import com.google.firebase.functions.FirebaseFunctions

import fr.evralix.stdlib.fir.FirFunctions

import kotlinx.coroutines.suspendCancellableCoroutine

class AndroidFirFunctions(
    private val fir: FirebaseFunctions
) : FirFunctions {
    override suspend fun call(name: String, data: Map<String, Any?>): Map<String, Any?> = suspendCancellableCoroutine { cont ->
        fir.getHttpsCallable(name).call(data).addOnCompleteListener(FirCallCompletionListener(cont, name))
    }
}
