/*
 * Host names for analytics and app traffic, each in a test and a production variant.
 */
package fr.evralix.model

object KwitDomains {
   // *** Analytics ***
   const val TEST_ANALYTICS_DOMAIN = "testanalytics.quitapp.example"
   const val ANALYTICS_DOMAIN = "analytics.quitapp.example"

   // *** App domains ***
   const val PROD_DOMAIN = "quitapp.example"
   const val TEST_DOMAIN = "test.quitapp.example"
}
