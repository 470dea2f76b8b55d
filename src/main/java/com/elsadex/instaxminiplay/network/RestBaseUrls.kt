package com.elsadex.instaxminiplay.network

/**
 * Base URLs of the REST servers, read where each Retrofit client is built (WeldevikApi and
 * WeldevikRestService once, at their first use; BackupRestService on every call). They default to
 * the servers the app talks to; a start or a test may point them elsewhere before that, e.g. at
 * "http://127.0.0.1:<port>/api/". Retrofit needs the trailing "/".
 */
object RestBaseUrls {
    @JvmField var api = "https://api.service.example/api/"
    @JvmField var rest = "https://api.printer-service.example/api/"
    @JvmField var backup = "https://api.backup-storage.example/storage/api/"
}
