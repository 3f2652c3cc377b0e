package com.melvalia.translation.network

object ServiceCreator {
    /** The AI server's address, ending in `/`; the system property `translation.server` sets it. */
    val BASE_URL: String
        get() = System.getProperty("translation.server", "http://127.0.0.1:8080/").let { if (it.endsWith("/")) it else "$it/" }
}
