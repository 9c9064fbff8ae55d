/*
 * Exception carrying a database error's code, message and details; the secondary constructor
 * copies them from a DatabaseError with no cause.
 */
package fr.evralix.stdlib.firebase

import com.google.firebase.database.DatabaseError

class DatabaseException(val code: Int, message: String, val details: String, cause: Throwable?) : Exception(message, cause) {
    constructor(error: DatabaseError) : this(error.code, error.message, error.details, null)
}
