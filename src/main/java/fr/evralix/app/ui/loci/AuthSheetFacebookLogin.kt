/*
 * Runs the Facebook sign-in inside locus.authenticate. The block reads the firAuth and
 * facebookAuth services only when authenticate runs it, then passes facebookAuth to
 * firAuth.loginWithFacebook.
 */
package fr.evralix.app.ui.loci

import fr.evralix.applib.services.FacebookAuthService
import fr.evralix.applib.services.FirAuthService

private class AuthSheetFacebookLogin(private val locus: AuthLocus) : suspend () -> Unit {

    override suspend fun invoke() {
        locus.authenticate {
            val firAuth: FirAuthService = locus.services.firAuth
            val facebookAuth: FacebookAuthService = locus.services.facebookAuth
            firAuth.loginWithFacebook(facebookAuth)
        }
    }

}
