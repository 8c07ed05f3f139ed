package com.server.auditor.ssh.client.synchronization.retrofit

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

/**
 * The app's cloud API, as built by [RetrofitHelper].
 */
interface SyncRestInterface {

    @GET("api/v1/account/profile/")
    fun getProfile(): Call<ResponseBody>
}
