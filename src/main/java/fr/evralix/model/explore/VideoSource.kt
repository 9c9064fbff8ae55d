/*
 * Enumerates the video sources; firebase is the only one defined.
 */
package fr.evralix.model.explore

enum class VideoSource { firebase }
