/*
 * Runs an external command as a child process and collects its standard output, standard error and
 * exit status concurrently into a RunResult. Optional bytes can be fed to the child's standard
 * input. The call throws RunFailed when the status differs from expectedStatus; passing null for
 * expectedStatus skips this check.
 */
package fr.evralix.stdlib.jvm

import java.io.InputStream
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun execAsync(vararg args: String?, code: String = args.joinToString(" "), stdin: InputStream? = null, env: Map<String, String>? = null, dir: Path? = null, expectedStatus: Int? = 0): RunResult = coroutineScope {
    // Null arguments are dropped before launch, so ("ls", null, "-l") runs "ls -l".
    val args = args.filterNotNull()
    val processBuilder = ProcessBuilder()
    processBuilder.command(args)
    if (env != null)
        processBuilder.environment() += env
    if (dir != null)
        processBuilder.directory(dir.toFile())
    processBuilder.redirectInput(ProcessBuilder.Redirect.PIPE)
    processBuilder.redirectOutput(ProcessBuilder.Redirect.PIPE)
    processBuilder.redirectError(ProcessBuilder.Redirect.PIPE)
    val process = processBuilder.start()
    // Closing the child's input marks the end of its input, and with no stdin it is closed at
    // once.
    launch {
        stdin?.copyTo(process.outputStream)
        stdin?.close()
        process.outputStream.close()
    }
    // Both pipes are drained alongside waitFor, so a child that fills one pipe's buffer is not
    // left blocked.
    val stdout = async(Dispatchers.IO) { process.inputStream.readBytes() }
    val stderr = async(Dispatchers.IO) { process.errorStream.readBytes() }
    val exitStatus = async(Dispatchers.IO) { process.waitFor() }
    val runResult = RunResult(code, exitStatus.await(), stdout.await(), stderr.await())
    if (expectedStatus != null && runResult.exitStatus != expectedStatus)
        throw RunFailed(runResult)
    runResult
}
