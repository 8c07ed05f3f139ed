package com.server.auditor.ssh.client.synchronization

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The password-breach range API: the `SUFFIX:COUNT` lines of the breached SHA-1 hashes that start
 * with [prefix] (5 hex chars), one a line.
 */
interface HaveIBeenPwnedRestInterface {

    @GET("range/{prefix}")
    fun getRange(@Path("prefix") prefix: String): Call<String>
}
