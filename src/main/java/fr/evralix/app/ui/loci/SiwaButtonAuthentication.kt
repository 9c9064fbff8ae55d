/*
 * Authenticates through the locus by running Apple sign-in on its screen.
 */
package fr.evralix.app.ui.loci

class SiwaButtonAuthentication(val locus: AuthLocus) {
    suspend operator fun invoke() {
        locus.authenticate { locus.services.firAuth.signInWithApple(locus.screen) }
    }
}
