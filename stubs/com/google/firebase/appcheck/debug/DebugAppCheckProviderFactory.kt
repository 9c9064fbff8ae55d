// Replaces DebugAppCheckProviderFactory of the Firebase App Check debug SDK: a factory that App Check installs and never calls.
package com.google.firebase.appcheck.debug

import com.google.firebase.appcheck.AppCheckProviderFactory

class DebugAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
	companion object {
		private val instance = DebugAppCheckProviderFactory()
		@JvmStatic fun getInstance() = instance
	}
}
