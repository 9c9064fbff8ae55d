/*
 * Exception that carries the RunResult of a command whose exit status was unexpected.
 */
package fr.evralix.stdlib.jvm

class RunFailed(val result: RunResult): Exception("Running command ${result.command} failed with code ${result.exitStatus}")
