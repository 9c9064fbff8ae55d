/*
 * Implements KwitUiSessionShortcuts over a fixed UiUserSession, forwarding its deps.
 */
package fr.evralix.app.ui

open class KwitBaseSessionShortcuts(final override val session: UiUserSession) : KwitUiSessionShortcuts {

    /**
     * Reads session.deps on each access instead of storing a copy.
     */
    override val deps get() = session.deps
}
