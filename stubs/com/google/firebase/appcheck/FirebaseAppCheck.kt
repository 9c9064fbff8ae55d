// Replaces FirebaseAppCheck of the Firebase App Check Android SDK: installs the provider factory, and does nothing else.
package com.google.firebase.appcheck

import com.google.firebase.FirebaseApp

interface AppCheckProviderFactory

class FirebaseAppCheck private constructor() {
	private var providerFactory: AppCheckProviderFactory? = null

	fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
		providerFactory = factory
	}

	companion object {
		private val instances = java.util.IdentityHashMap<FirebaseApp, FirebaseAppCheck>()

		@JvmStatic fun getInstance() = getInstance(FirebaseApp.getInstance())

		@JvmStatic fun getInstance(app: FirebaseApp): FirebaseAppCheck = synchronized(instances) { instances.getOrPut(app) { FirebaseAppCheck() } }
	}
}
