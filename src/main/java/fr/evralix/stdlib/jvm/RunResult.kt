/*
 * Holds a command's label, its exit status and its raw stdout and stderr bytes.
 */
package fr.evralix.stdlib.jvm

class RunResult(val command: String, val exitStatus: Int, val stdout: ByteArray, val stderr: ByteArray)
