/*
 * A suspending action with an empty body, so invoking it does nothing.
 */
package fr.evralix.app.ui.loci

private class AuthSheetEmailButtonAction : suspend () -> Unit {

    override suspend fun invoke() {
    }

}
