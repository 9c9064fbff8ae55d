/*
 * Implements KwitUserModel by combining the FirUser and FirDiary interfaces over the user and
 * diary objects passed to the constructor.
 */
package fr.evralix.model.fir

import fr.evralix.model.KwitUserModel
import fr.evralix.model.SubstituteUse
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.UserFS
import fr.evralix.stdlib.firebase.FirObj

class FirKwitUserModel(override val userObj: FirObj<UserFS>, override val diaryObj: FirObj<DiaryFS>) : FirUser, FirDiary, KwitUserModel {
	// Substitute uses are resolved against the user's configured substitutes
	override val substituteUses: Map<String, SubstituteUse> get() = substituteUsesJson(substituteConfigs::get)
}
