/*
 * Implements FirebaseDB over a Java SDK FirebaseDatabase, wrapping each returned reference in
 * JvmRef and exposing the app, its auth instance and names derived from it.
 */
package fr.evralix.stdlib.jvm.firebase

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

import fr.evralix.stdlib.fir.FirPath2
import fr.evralix.stdlib.fir.FirebaseDB

open class JvmFirebaseDB(@JvmField val firDb: FirebaseDatabase) : FirebaseDB {

    companion object {
        /**
         * Reuses the app already registered under name; getInstance throws IllegalStateException
         * when there is none, which leads to initializeApp with options.
         */
        fun getOrInitApp(options: FirebaseOptions, name: String) = try {
            FirebaseApp.getInstance(name)
        } catch (e: IllegalStateException) {
            FirebaseApp.initializeApp(options, name)
        }

        fun getDbName(firDb: FirebaseDatabase) =
            firDb.reference.toString().substringBefore('.').substringAfterLast('/')
    }

    override val root: FirebaseDB.Ref = JvmRef(firDb.reference)
    override val name = getDbName(firDb)
    @JvmField val firApp: FirebaseApp = firDb.app
    @JvmField val firAuth = FirebaseAuth.getInstance(firApp)
    /**
     * Domain and bucket below are built from the app name, not from its options.
     */
    @JvmField val projectId = firApp.name
    @JvmField val authDomain = firApp.name + ".firebaseapp.com"
    @JvmField val storageBucket = "$projectId.appspot.com"

    override fun ref(path: String): FirebaseDB.Ref = JvmRef(firDb.getReference(path))

    override fun ref(path: FirPath2): FirebaseDB.Ref = JvmRef(firDb.getReference(path.toString()))

}
