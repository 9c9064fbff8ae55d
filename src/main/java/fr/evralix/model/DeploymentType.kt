/*
 * Three deployment kinds: test, prod and throwaway.
 */
package fr.evralix.model

enum class DeploymentType {
    test, prod,
    throwaway
}
