/*
 * Holds a member reference to CopingAttempt's time, usable as a getter function.
 */
package fr.evralix.app.model

import fr.evralix.model.CopingAttempt

internal val copingAttemptTime = CopingAttempt::time
