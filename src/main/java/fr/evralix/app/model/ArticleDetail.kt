/*
 * Sealed base type, so a `when` over article details can be checked exhaustively.
 */
package fr.evralix.app.model

sealed class ArticleDetail
