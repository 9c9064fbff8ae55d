/*
 * Describes, as nested schema objects, the layout of the stored Explore content tree for each
 * language. Every field is a delegated property whose delegate (string, obj, array, dictionary,
 * enumList and others) gives its value shape. Reading from the root, v2 maps a language to a
 * common section holding keywords, categories, authors and article summaries. It also holds a
 * details map that gives each article its full body.
 */
package fr.evralix.model.firebase

import fr.evralix.app.model.ExploreArticleType
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreAuthorId
import fr.evralix.model.explore.ExploreColor
import fr.evralix.model.explore.ExploreComponentType
import fr.evralix.model.explore.ExploreKeywordId
import fr.evralix.model.explore.ExploreTextStyle
import fr.evralix.model.explore.VideoSource
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.string
import fr.evralix.stdlib.firebase.FirSchema.Companion.boolean
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.enumList
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary
import fr.evralix.stdlib.firebase.FirSchema.Companion.array

object ExploreContentFS: FirSchema {
    object ExploreV2FS: FirSchema {
        /**
         * Shared catalogue for one language; the article summaries here and the bodies in details
         * are stored under the same article id key type.
         */
        val common by obj<ExploreCommonFS>()
        val details by dictionary(ExploreArticleId.stringAdapter, obj<ExploreCommonFS.ArticleFS>())
    }

    object ExploreCommonFS: FirSchema {
        object ArticleSummaryFS: FirSchema {
            /**
             * Repeats the key this summary is stored under in the articles dictionary.
             */
            val id by exploreArticleId
            val color by enumList(ExploreColor.entries)
            val img by string
            val title by string
            val publicationDate by instant
            val req by obj<ReqFS>()
            val type by enumList(ExploreArticleType.entries)
        }

        object ArticleFS: FirSchema {
            val authors by array(exploreAuthorId)
            val reviewers by array(exploreAuthorId)
            /**
             * Components are kept as an ordered array, so their array order is the order they
             * appear in.
             */
            val components by array<ComponentFS>()
            val sources by array(FirSchema.string)
            val title by string
        }

        /**
         * One shape covers every component kind: type picks the kind, and only the fields that
         * kind needs are expected to be used.
         */
        object ComponentFS: FirSchema {
            val type by enumList(ExploreComponentType.entries)
            val value by string
            val articlesIds by array(exploreArticleId)
            val style by enumList(ExploreTextStyle.entries)
            val source by enumList(VideoSource.entries)
            val title by string
            val text by string
        }

        object KeywordFS: FirSchema {
            val content by string
            val header by string
        }

        object CategoryFS: FirSchema {
            val id by exploreCategoryId
            val title by string
            /**
             * Categories nest subcategories, which list article ids that point into the articles
             * dictionary.
             */
            val content by array<SubcategoryFS>()
        }

        object SubcategoryFS: FirSchema {
            val id by exploreSubcategoryId
            val color by enumList(ExploreColor.entries)
            val desc by string
            val img by string
            val title by string
            val content by array(exploreArticleId)
        }

        object AuthorFS: FirSchema {
            val name by string
            val bio by string
            val img by string
            val link by string
            val languages by array(languageCode)
        }

        object ReqFS: FirSchema {
            /**
             * Access requirement attached to each article summary.
             */
            val premium by boolean
        }

        val keywords by dictionary(ExploreKeywordId.stringAdapter, obj<KeywordFS>())
        val categories by array<CategoryFS>()
        val authors by dictionary(ExploreAuthorId.stringAdapter, obj<AuthorFS>())
        val articles by dictionary(ExploreArticleId.stringAdapter, obj<ArticleSummaryFS>())
    }

    /**
     * Root entry: one full Explore tree per language code key.
     */
    val v2 by dictionary(LanguageCode.stringAdapter, obj<ExploreV2FS>())
}
