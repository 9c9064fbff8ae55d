/*
 * Base for proxy views bound to one UiUserSession, taking their dependencies from that session's
 * deps.
 */
package fr.evralix.app.ui

abstract class KwitSessionProxyKView(override val session: UiUserSession): KwitProxyKView(session.deps), KwitUiSessionView
