/*
 * Holds a member reference to SubstituteUse's start, usable as a getter function.
 */
package fr.evralix.app.model

import fr.evralix.model.SubstituteUse

internal val substituteUseStart = SubstituteUse::start
