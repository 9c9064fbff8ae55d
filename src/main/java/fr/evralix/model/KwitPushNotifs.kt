/*
 * String keys for push notification types, target areas, a post id parameter and one feature name.
 */
package fr.evralix.model

object KwitPushNotifs {
   // Notification types
   const val TYPE_NEW_MESSAGE = "newMessage"
   const val TYPE_NEW_POST = "newPost"
   const val TYPE_NEW_COMMENT = "newComment"

   const val AREA_EXPERT = "expert"
   const val AREA_GROUP = "group"
   const val PARAM_POST_ID = "postId"

   const val FEATURE_COMMUNITY_LAYER = "communityLayer"
}
