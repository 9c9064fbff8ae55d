/*
 * A job that CronService can schedule: string parameters plus a run action.
 */
package fr.evralix.applib.services

interface CronJob {
    val params: Map<String, String>
    fun run()
}
