/*
 * Returns the locus's buttonFacebook string as the label text.
 */
package fr.evralix.app.ui.loci

private class AuthSheetFacebookButtonLabel(private val locus: AuthLocus) : () -> String {

    override fun invoke(): String = locus.s.buttonFacebook

}
