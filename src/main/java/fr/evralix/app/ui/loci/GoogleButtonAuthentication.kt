/*
 * Runs the Google button sign-in through the locus's shared authentication step.
 */
package fr.evralix.app.ui.loci

class GoogleButtonAuthentication(val locus: AuthLocus) {
    suspend operator fun invoke() {
        locus.authenticate(googleButtonSignIn(this))
    }

}
