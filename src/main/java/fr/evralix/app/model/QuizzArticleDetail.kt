/*
 * An ArticleDetail variant that holds a FirObj wrapping a RemoteFormFS.
 */
package fr.evralix.app.model

import fr.evralix.model.firebase.RemoteFormFS
import fr.evralix.stdlib.firebase.FirObj

data class QuizzArticleDetail(
    val remoteForm: FirObj<RemoteFormFS>
) : ArticleDetail()
