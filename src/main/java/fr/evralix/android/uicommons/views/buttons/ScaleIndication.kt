/*
 * Indication factory holding no state that builds one ScaleNode for each interaction source;
 * KwitRoundedPlainButton passes it to onClick.
 */
package fr.evralix.android.uicommons.views.buttons

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.node.DelegatableNode

data object ScaleIndication: IndicationNodeFactory {
	override fun create(interactionSource: InteractionSource): DelegatableNode {
		return ScaleNode(interactionSource)
	}
}
