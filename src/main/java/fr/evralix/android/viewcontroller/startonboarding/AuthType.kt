/*
 * Chooses between signing an existing user in and creating an account.
 */
package fr.evralix.android.viewcontroller.startonboarding

enum class AuthType { login, accountCreation
                    }
