/*
 * Lists the second screen's three messages in order, each paired with its string resource id.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob.subview

import fr.evralix.android.R

enum class StartViewSecondScreenCoordinatorState(val messageId: Int) {
	firstMessage(R.string.startPresentationSecondScreenFirstMessage),
	secondMessage(R.string.startPresentationSecondScreenSecondMessage),
	thirdMessage(R.string.startPresentationSecondScreenThirdMessage);
}
