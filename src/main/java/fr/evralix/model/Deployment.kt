/*
 * Deployment targets, each naming its project, for example prod gives "quitapp-prod".
 */
package fr.evralix.model

enum class Deployment {
    test, prod, throwaway;

    val project = "quitapp-$name"
}
