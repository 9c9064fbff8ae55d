package fr.evralix.stdlib.jvm

/** The JVM's HTTP client, on HttpURLConnection. */
typealias HttpClient = fr.evralix.stdlib.jvm.http.HUCHttpClient
