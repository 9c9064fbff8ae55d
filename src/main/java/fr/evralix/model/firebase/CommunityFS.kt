/*
 * Describes, as nested schema objects, the typed layout of community data stored in Firebase:
 * staff info, posts, comments, expert message threads and groups with their members. Each property
 * delegate declares one typed field of its enclosing object, and the nested dictionaries give
 * keyed collections of child objects. The extension helpers read those fields from a FirObj to
 * work out notification eligibility and active membership.
 */
package fr.evralix.model.firebase

import fr.evralix.model.community.CommunityPostCategory
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.property
import fr.evralix.stdlib.firebase.FirSchema.Companion.string
import fr.evralix.stdlib.firebase.FirSchema.Companion.int
import fr.evralix.stdlib.firebase.FirSchema.Companion.boolean
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.enumList
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary

object CommunityFS: FirSchema {
    object KwitFS: FirSchema {
        object StaffInfoFS: FirSchema {
            val displayName by string
            val avatar by string()
            val avatarBg by string
        }
        val staffInfo by dictionary<String, StaffInfoFS>()
        /**
         * Builds a property keyed by the language's string form whose value maps keys to
         * StaffInfoFS objects, so each language gets its own staff map under kwit, separate from
         * staffInfo.
         */
        fun forLanguage(lang: LanguageCode): FirProp<KwitFS, FirMap<String, FirObj<StaffInfoFS>>> = dictionary(obj<StaffInfoFS>()).property(lang.string)
    }
    val kwit by KwitFS
    object PostFS: FirSchema {
        object ActiveFS: FirSchema {
            val bookmarked by boolean
            val participant by boolean
            /**
             * A field counts only when it is stored as true, so a missing or null flag is treated
             * as false.
             */
            val FirObj<ActiveFS>.shouldReceiveNotifs: Boolean
                get() = get(bookmarked) == true || get(participant) == true
        }
        val title by string
        val content by string
        val author by string()
        val comments by int
        val category by enumList(CommunityPostCategory.entries)
        val creationDate by instant
        val lastActivity by instant
        val active by dictionary<String, ActiveFS>()
    }
    object CommentFS: FirSchema {
        val author by string()
        val content by string
        val creationDate by instant
        val deletionDate by instant
    }
    /**
     * Two dictionary levels, so reaching a PostFS takes two keys.
     */
    val posts by dictionary(dictionary<String, PostFS>())
    /**
     * Three dictionary levels, so reaching a CommentFS takes three keys.
     */
    val comments by dictionary(dictionary(dictionary<String, CommentFS>()))
    object ExpertFS: FirSchema {
        object MessageFS: FirSchema {
            val author by string()
            val content by string
            val creationDate by instant
        }
        val messages by dictionary<String, MessageFS>()
        val lastUserPost by instant
        val lastActivity by instant
    }
    val expert by dictionary<String, ExpertFS>()
    object GroupFS: FirSchema {
        object MemberFS: FirSchema {
            val displayName by string
            val avatar by string
            val avatarBg by color
            val joinDate by instant
            val leaveDate by instant
            val premiumEndDate by instant
            val isSockPuppet by boolean
            val lastPostDate by instant
            val lastCommentDate by instant
            val lastActivity by instant
        }
        val members by dictionary<String, MemberFS>()
        val language by languageCode
        val animatorId by string()
        val creationDate by instant
        val leaveDate by instant
        val lastActivity by instant
        // A member counts as active while they haven't left and their premium lasts until at least the given date
        fun FirObj<MemberFS>.isActive(date: Instant): Boolean {
            if (get(MemberFS.leaveDate) != null) return false
            // A member with no premium end date is never active, whatever the date.
            val premiumEnd = get(MemberFS.premiumEndDate)
            // The comparison is inclusive, so a premium ending exactly on date still counts as
            // active.
            return premiumEnd != null && premiumEnd >= date
        }
        // Returns 0 when the members map is absent rather than failing.
        fun FirObj<GroupFS>.activeMembersCount(date: Instant): Int = get(members)?.values?.count { it.isActive(date) } ?: 0
    }
    val groups by dictionary<String, GroupFS>()
}
