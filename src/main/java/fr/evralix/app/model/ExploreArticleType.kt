/*
 * Lists the article kinds; summaries without a stored type use text.
 */
package fr.evralix.app.model

enum class ExploreArticleType {
	text, video, quizz
}
