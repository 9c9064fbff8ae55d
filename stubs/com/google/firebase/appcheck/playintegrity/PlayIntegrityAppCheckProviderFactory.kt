// Replaces PlayIntegrityAppCheckProviderFactory of the Firebase App Check Play Integrity SDK: a factory that App Check installs and never calls.
package com.google.firebase.appcheck.playintegrity

import com.google.firebase.appcheck.AppCheckProviderFactory

class PlayIntegrityAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
	companion object {
		private val instance = PlayIntegrityAppCheckProviderFactory()
		@JvmStatic fun getInstance() = instance
	}
}
