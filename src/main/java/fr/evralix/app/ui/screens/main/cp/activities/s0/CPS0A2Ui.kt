/*
 * Sets up activity s0a2 as a preparedness activity, given its page models, number images and
 * feedback headers.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s0

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPPreparednessActivityUi
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage

class CPS0A2Ui(session: UiUserSession) : CPPreparednessActivityUi(session, CPActivity.FullId.s0a2, CPPage.Model.pageS0A2P1P3, session.deps.t.images::cpS0Number, session.deps.t.images.cps0FeedbackHeaders)
