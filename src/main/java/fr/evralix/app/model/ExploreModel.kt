/*
 * Serves language-specific explore content read from the Firebase tree at
 * exploreContent/v2/<lang>. Through cached, it builds a shared common-content flow per language
 * and an article state flow per language and article id, and all their listeners run in
 * exploreScope. Each article snapshot becomes either a quiz detail or a component article, and
 * toObj turns that article's raw components into typed ExploreComponent values. Images come from
 * imageCache under fixed folder prefixes.
 */
package fr.evralix.app.model

import fr.evralix.model.firebase.RemoteFormFS
import fr.evralix.applib.ImageCache
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreComponentType
import fr.evralix.model.explore.ExploreTextStyle
import fr.evralix.model.firebase.ExploreContentFS
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS.ArticleFS
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS.ComponentFS
import fr.evralix.model.firebase.ExploreContentFS.ExploreV2FS
import fr.evralix.model.firebase.RootFS
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.extensions.asyncIO
import fr.evralix.stdlib.extensions.ioScope
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirebaseDB
import fr.evralix.stdlib.firebase.Ref
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.valueFlow
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.LoggingLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

class ExploreModel(private val firebaseDB: FirebaseDB<FirObj<RootFS>>, val imageCache: ImageCache) {
  private val exploreScope = ioScope()
  /**
   * Null snapshots are skipped. Sharing starts eagerly with replay 1, so late collectors get the
   * latest common content, and it runs in its own Job outside exploreScope.
   */
  private val exploreCommon = cached { lang: LanguageCode ->
    exploreRoot(lang).get(ExploreV2FS.common).valueFlow(exploreScope)
      .mapNotNull { it?.let { ExploreCommon(it) } }
      .shareIn(CoroutineScope(Job()), SharingStarted.Eagerly, replay = 1)
  }
  private val exploreArticle = cached { (lang, articleId): Pair<LanguageCode, ExploreArticleId> ->
    asyncIO {
      // The suspending stateIn used below waits for the first snapshot, so the async result
      // completes only after the article has loaded once.
      exploreRoot(lang).get(ExploreV2FS.details / articleId).valueFlow(exploreScope).map { obj ->
        // Articles without components are quizzes
        when (val a = obj?.get(ArticleFS.components)) {
          // An absent article emits null here.
          null -> obj?.let { QuizzArticleDetail(FirObj<RemoteFormFS>(it.underlying)) }
          else -> ComponentArticleDetail(
            authors = (obj[ArticleFS.authors] ?: listOf()).filterNotNull(),
            reviewers = (obj[ArticleFS.reviewers] ?: listOf()).filterNotNull(),
            sources = (obj[ArticleFS.sources] ?: listOf()).filterNotNull(),
            title = obj[ArticleFS.title] ?: "",
            components = a.mapNotNull {
              // A component whose type or value is missing throws from toObj, so it is logged at
              // debug level and dropped instead of failing the whole article.
              try {
                it?.toObj()
              } catch (e: Throwable) {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Failed to map key $it", e)
                null
              }
            }
          )
        }
      }.stateIn(CoroutineScope(Job()))
    }
  }

  /**
   * Cancels the Firebase listeners started in exploreScope.
   */
  fun shutdown() {
    exploreScope.cancel()
  }

  fun getArticleDetailAsync(lang: LanguageCode, id: ExploreArticleId) = exploreArticle(lang to id)
  fun getCommonFlow(lang: LanguageCode) = exploreCommon(lang)
  /**
   * For example, "x.svg" is looked up as "articles/x.svg".
   */
  fun getArticleSvgObs(image: String) = imageCache.getObs("articles/$image")
  /**
   * Returns Drawing.EMPTY when the cache holds no drawing for this image.
   */
  fun getArticleSvg(image: String) = getArticleSvgObs(image).get() ?: Drawing.EMPTY
  fun getAuthorSvgObs(image: String) = imageCache.getObs("authors/$image")

  private fun exploreRoot(lang: LanguageCode): Ref<FirObj<ExploreV2FS>> =
    firebaseDB.root.get(RootFS.exploreContent / ExploreContentFS.v2 / lang)

  private fun FirObj<ComponentFS>.toObj(): ExploreComponent = when (get(ComponentFS.type)!!) {
    ExploreComponentType.image -> ExploreImage(get(ComponentFS.value)!!)
    // Text without a style falls back to the content style.
    ExploreComponentType.text -> ExploreText(get(ComponentFS.style) ?: ExploreTextStyle.content, get(ComponentFS.value)!!)
    ExploreComponentType.video -> ExploreVideo(
      // An unreadable video source is treated as missing
      try { get(ComponentFS.source) } catch (e: Throwable) { null },
      get(ComponentFS.value)!!
    )
    // A missing title or text stays null, a missing id list becomes empty, and null ids are
    // removed.
    ExploreComponentType.linkedArticles -> ExploreLinkedArticles(get(ComponentFS.title), get(ComponentFS.text), get(ComponentFS.articlesIds)?.filterNotNull() ?: listOf())
  }
}
