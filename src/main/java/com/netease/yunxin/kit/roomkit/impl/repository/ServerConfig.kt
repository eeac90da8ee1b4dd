/*
 * Pairs an app key with a server base URL and chooses that URL from an optional caller string,
 * falling back to ONLINE_URL.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

internal data class ServerConfig(val appKey: String, val serverUrl: String) {
    companion object {
        private const val DEVELOP_URL = "https://dev.rooms.example/"
        private const val ONLINE_URL = "https://rooms.example/"
        val DEFAULT = ServerConfig("", ONLINE_URL)

        /**
         * Any string starting with "http" is used as given, and "test" selects DEVELOP_URL. null
         * or anything else, such as "prod", gives ONLINE_URL.
         */
        fun selectServer(appKey: String, url: String?) = when {
            url?.startsWith("http") == true -> ServerConfig(appKey, url)
            url == "test" -> ServerConfig(appKey, DEVELOP_URL)
            else -> ServerConfig(appKey, ONLINE_URL)
        }
    }
}
