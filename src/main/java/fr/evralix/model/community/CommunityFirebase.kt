/*
 * Writes community content to Firebase: each function fills a typed object, then stores it with
 * setBlocking under a fresh push key beneath a path built with the / operator. The three writers
 * share this pattern and differ only in the path and the fields set.
 */
package fr.evralix.model.community

import fr.evralix.model.firebase.CommunityFS
import fr.evralix.model.firebase.RootFS
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirebaseDB
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.push

/**
 * Posts sit under the community posts node for groupId; a new post starts with zero comments and a
 * lastActivity equal to its creation date.
 */
suspend fun FirebaseDB<FirObj<RootFS>>.createPost(authorId: String, groupId: String, title: String, content: String, category: CommunityPostCategory, date: Instant) {
    get(RootFS.community / CommunityFS.posts / groupId).push().setBlocking(FirObj<CommunityFS.PostFS>().apply {
        set(CommunityFS.PostFS.author, authorId)
        set(CommunityFS.PostFS.category, category)
        set(CommunityFS.PostFS.comments, 0)
        set(CommunityFS.PostFS.content, content)
        set(CommunityFS.PostFS.creationDate, date)
        set(CommunityFS.PostFS.lastActivity, date)
        set(CommunityFS.PostFS.title, title)
    })
}

/**
 * Comments are nested by group id, then post id, and carry only author, creation date and content.
 */
suspend fun FirebaseDB<FirObj<RootFS>>.replyToPost(authorId: String, groupId: String, postId: String, content: String, date: Instant) {
    get(RootFS.community / CommunityFS.comments / groupId / postId).push().setBlocking(FirObj<CommunityFS.CommentFS>().apply {
        set(CommunityFS.CommentFS.author, authorId)
        set(CommunityFS.CommentFS.creationDate, date)
        set(CommunityFS.CommentFS.content, content)
    })
}

/**
 * userId selects the message list while authorId names the writer, so the two may differ.
 */
suspend fun FirebaseDB<FirObj<RootFS>>.sendExpertMessage(userId: String, authorId: String, content: String, date: Instant) {
    get(RootFS.community / CommunityFS.expert / userId / CommunityFS.ExpertFS.messages).push().setBlocking(FirObj<CommunityFS.ExpertFS.MessageFS>().apply {
        set(CommunityFS.ExpertFS.MessageFS.author, authorId)
        set(CommunityFS.ExpertFS.MessageFS.content, content)
        set(CommunityFS.ExpertFS.MessageFS.creationDate, date)
    })
}
