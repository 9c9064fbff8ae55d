/*
 * Declares the eighth-stage preparedness activity by handing its id, the pageS8A1P1P3 pages, its
 * number image and its feedback headers to CPPreparednessActivityUi.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s8

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPPreparednessActivityUi
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage.Model

class CPS8A1Ui(session: UiUserSession) : CPPreparednessActivityUi(
    session,
    CPActivity.FullId.s8a1,
    Model.pageS8A1P1P3,
    session.deps.t.images::cpS8Number,
    session.deps.t.images.cps8FeedbackHeaders
)
