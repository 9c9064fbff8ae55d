/*
 * Checks that a password's length falls in KwitModel's range, and that an email is 3 to 100
 * characters and passes a basic format check.
 */
package fr.evralix.model

import fr.evralix.stdlib.isEmailBasicallyValid

object ModelValidation {
	fun isPasswordValid(password: String): Boolean = password.length in KwitModel.PASSWORD_LENGTH_RANGE
	/**
	 * The length test runs first, so a 101-character email never reaches the format check.
	 */
	fun isEmailValid(email: String): Boolean = email.length in 3..100 && isEmailBasicallyValid(email)
}
