package servers

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for Amazon S3, which can't be reached here: a localhost server that answers the two
 * calls the bucket import makes, list buckets (`GET /`) and list a bucket's objects
 * (`GET /{bucket}` or `GET /{bucket}/`, path-style). A request signed (AWS signature V4) with a known access key and
 * its secret gets that account's buckets; any other gets 403 access denied. [start] points the
 * app's S3 endpoint setting, `s3.api.base.url`, at it.
 */
class S3Server(private val accounts: Map<String, Account> = ACCOUNTS) : StandInServer(PROPERTY) {

    class Account(val secretKey: String, val buckets: List<String>)

    init {
        route("GET", "/") { call ->
            signedAccount(call.request)?.let { account ->
                xml(200, "<ListAllMyBucketsResult $NS><Owner><ID>owner</ID><DisplayName>owner</DisplayName></Owner><Buckets>" +
                    account.buckets.joinToString("") { "<Bucket><Name>$it</Name><CreationDate>2024-01-01T00:00:00.000Z</CreationDate></Bucket>" } +
                    "</Buckets></ListAllMyBucketsResult>")
            } ?: accessDenied()
        }
        route("GET", "/{bucket}/?") { call ->
            val account = signedAccount(call.request)
            when {
                account == null || call.params[0] !in account.buckets -> accessDenied()
                else -> xml(200, "<ListBucketResult $NS><Name>${call.params[0]}</Name><Prefix></Prefix><Marker></Marker>" +
                    "<MaxKeys>1000</MaxKeys><IsTruncated>false</IsTruncated></ListBucketResult>")
            }
        }
    }

    /** The account whose secret signed [request], or null. */
    private fun signedAccount(request: RecordedRequest): Account? {
        val auth = request.getHeader("Authorization") ?: return null
        val fields = Regex("(\\w+)=([^,\\s]+)").findAll(auth).associate { it.groupValues[1] to it.groupValues[2] }
        val credential = fields["Credential"]?.split("/") ?: return null
        val account = accounts[credential[0]] ?: return null
        val signedHeaders = fields["SignedHeaders"] ?: return null
        val url = request.requestUrl ?: return null
        val query = url.encodedQuery?.split("&")?.map { if ('=' in it) it else "$it=" }?.sorted()?.joinToString("&").orEmpty()
        val headers = signedHeaders.split(";").joinToString("") { "$it:${request.getHeader(it)?.trim()}\n" }
        val canonical = listOf(request.method, url.encodedPath, query, headers, signedHeaders,
            request.getHeader("x-amz-content-sha256")).joinToString("\n")
        val scope = credential.drop(1).joinToString("/")
        val toSign = "AWS4-HMAC-SHA256\n${request.getHeader("x-amz-date")}\n$scope\n${hex(sha256(canonical.toByteArray()))}"
        var key = "AWS4${account.secretKey}".toByteArray()
        for (part in credential.drop(1)) key = hmac(key, part)
        return account.takeIf { hex(hmac(key, toSign)) == fields["Signature"] }
    }

    private fun accessDenied() = xml(403, "<Error><Code>AccessDenied</Code><Message>Access Denied</Message></Error>")

    private fun xml(code: Int, body: String) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/xml").setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>$body")

    private fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data)

    private fun hmac(key: ByteArray, data: String) =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data.toByteArray())

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    companion object {
        /** The system property the bucket import reads S3's endpoint from. */
        const val PROPERTY = "s3.api.base.url"
        private const val NS = "xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\""

        val ACCOUNTS = mapOf("AKIA1" to Account("s3cr3t", listOf("logs", "backups")))
    }
}
