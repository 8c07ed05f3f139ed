/*
 * Builds Retrofit clients for the sync API and for a breached-password lookup service. Each public
 * factory creates a fresh OkHttp builder and attaches an interceptor that adds the device headers.
 * The keyed variants also set a device-token Authorization header and react to a 426 response. The
 * factory then hands the builder to a private creator that applies the 60-second timeouts and
 * picks one of three JSON converters: Gson that writes nulls, Gson that omits them, or kotlinx
 * serialization. Interceptors must be added before that creator runs, because it builds the
 * client. No client or interface is cached; every call returns a new one.
 */
package com.server.auditor.ssh.client.synchronization.retrofit;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.navigation.UpdateInfoActivity;
import com.server.auditor.ssh.client.synchronization.HaveIBeenPwnedRestInterface;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper;

import com.jakewharton.retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitHelper {

    /**
     * Seconds, used for both the read and the connect timeout by buildHttpClientTimeout; the write
     * timeout is never set here and keeps OkHttp's default.
     */
    private static final int TIMEOUT = 60;

    /**
     * Format for the Authorization value: key "abc" gives "DeviceToken abc", and a null key gives
     * "DeviceToken null" because String.format prints null as text.
     */
    private static final String API_KEY_OF_DEVICE = "DeviceToken %s";
    private static final String sAuthorizationHeader = "Authorization";
    private static final String sXDevicePlatform = "X-DEVICE-PLATFORM";
    private static final String sXDevicePlatformGoogle = "Google";
    private static final String sXDeviceAppVersion = "X-DEVICE-APP-VERSION";
    public static boolean LOG_NETWORK = true;

    /**
     * Passed to the kotlinx converter, which uses it as the Content-Type of the request bodies it
     * encodes.
     */
    private static final MediaType contentType = MediaType.get("application/json");

    /**
     * serializeNulls makes Gson write a null field as JSON null, so a field label set to null goes
     * out as "label":null rather than being left out. The base URL comes from a system property
     * with a fallback, and Retrofit rejects a base URL that does not end in a slash.
     */
    private static Retrofit.Builder getRetrofitBuilder() {
        Gson gson = new GsonBuilder().serializeNulls().create();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("sync.api.base.url", "https://api.remote-sync.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Same base URL, but Gson drops null fields from request bodies, so the server sees them as
     * absent rather than cleared.
     */
    private static Retrofit.Builder getRetrofitBuilderWithoutSerializeNulls() {
        Gson gson = new GsonBuilder().create();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("sync.api.base.url", "https://api.remote-sync.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Uses the app's shared kotlinx Json instance in place of Gson, so the request and response
     * models must be serializable by it.
     */
    private static Retrofit.Builder getRetrofitBuilderWithKotlinSerializer() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("sync.api.base.url", "https://api.remote-sync.example/"))
                .addConverterFactory(KotlinSerializationConverterFactory.create(AppServices.Companion.getJsonSerializer(), contentType));
    }

    /**
     * The three creators differ only in the converter; each sets the timeouts on the given builder
     * and builds the client from it.
     */
    private static SyncRestInterface createRetrofitInterfaceWithoutSerializeNulls(OkHttpClient.Builder httpClient) {
        OkHttpClient httpClientWithTimeout = buildHttpClientTimeout(httpClient);

        Retrofit retrofit = getRetrofitBuilderWithoutSerializeNulls()
                .client(httpClientWithTimeout)
                .build();

        return retrofit.create(SyncRestInterface.class);
    }

    private static SyncRestInterface createRetrofitInterface(OkHttpClient.Builder httpClient) {
        OkHttpClient httpClientWithTimeout = buildHttpClientTimeout(httpClient);

        Retrofit retrofit = getRetrofitBuilder()
                .client(httpClientWithTimeout)
                .build();

        return retrofit.create(SyncRestInterface.class);
    }

    private static SyncRestInterface createRetrofitInterfaceWithKotlinSerializer(OkHttpClient.Builder httpClient) {
        OkHttpClient httpClientWithTimeout = buildHttpClientTimeout(httpClient);

        Retrofit retrofit = getRetrofitBuilderWithKotlinSerializer()
                .client(httpClientWithTimeout)
                .build();

        return retrofit.create(SyncRestInterface.class);
    }

    /**
     * Interface without an authorization header; only the device headers are added.
     */
    public static SyncRestInterface getRegularSyncRestInterface() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        buildHttpClientTimeout(httpClient);

        // Rebuilding with the original method and body leaves both unchanged, so the device
        // headers are the only difference from the original request.
        httpClient.addInterceptor((Interceptor.Chain chain) -> {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());
                    addDeviceHeaders(requestBuilder);
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
        );

        addLoggingInterceptors(httpClient);
        return createRetrofitInterface(httpClient);
    }

    /**
     * Interface without an authorization header; only the device headers are added.
     */
    public static SyncRestInterface getRegularSyncRestInterfaceWithKotlinSerializer() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        buildHttpClientTimeout(httpClient);

        // Same interceptor as the Gson variant above; only the converter chosen at the end
        // differs.
        httpClient.addInterceptor((Interceptor.Chain chain) -> {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());
                    addDeviceHeaders(requestBuilder);
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
        );

        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithKotlinSerializer(httpClient);
    }


    /**
     * Unlike the keyed variants, this sends no Authorization header, skips the 426 check and
     * builds with the Gson that omits nulls. newBuilder alone already keeps the method and body.
     */
    public static SyncRestInterface getAuthSyncRestInterface() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor((Interceptor.Chain chain) -> {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();
                    addDeviceHeaders(requestBuilder);
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
        );
        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithoutSerializeNulls(httpClient);
    }

    /**
     * Interface that sends the device token of the given key as authorization header.
     */
    public static SyncRestInterface getAuthSyncRestInterface(ApiKey apiKey) {
        // Formatted once and captured by the interceptor, so every request through this interface
        // carries the same token; a changed key needs a new interface.
        final String key = String.format(API_KEY_OF_DEVICE, apiKey.getKey());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor((Interceptor.Chain chain) -> {
                    Request original = chain.request();
                    // header replaces any Authorization value already on the request, whereas
                    // addDeviceHeaders appends its headers.
                    Request.Builder requestBuilder = original.newBuilder()
                            .header(sAuthorizationHeader, key)
                            .method(original.method(), original.body());
                    addDeviceHeaders(requestBuilder);
                    Request request = requestBuilder.build();
                    // The check returns the response unchanged, so the caller still receives the
                    // 426 as an unsuccessful response after the update screen is started.
                    return openUpdateScreenIfOutdated(chain.proceed(request));
                }
        );
        addLoggingInterceptors(httpClient);
        return createRetrofitInterface(httpClient);
    }

    /**
     * Interface that sends the device token of the given key as authorization header.
     */
    public static SyncRestInterface getAuthSyncRestInterfaceWithKotlinSerializer(ApiKey apiKey) {
        // Same token handling as getAuthSyncRestInterface(ApiKey); only the converter differs.
        final String key = String.format(API_KEY_OF_DEVICE, apiKey.getKey());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor((Interceptor.Chain chain) -> {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder()
                            .header(sAuthorizationHeader, key)
                            .method(original.method(), original.body());
                    addDeviceHeaders(requestBuilder);
                    Request request = requestBuilder.build();
                    return openUpdateScreenIfOutdated(chain.proceed(request));
                }
        );
        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithKotlinSerializer(httpClient);
    }

    /**
     * Interface that sends the device token of the given key as authorization header.
     */
    public static SyncRestInterface getAuthSyncRestInterfaceWithoutSerializeNulls(ApiKey apiKey) {
        // Combines the device token with the Gson that omits nulls.
        final String key = String.format(API_KEY_OF_DEVICE, apiKey.getKey());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor((Interceptor.Chain chain) -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .header(sAuthorizationHeader, key)
                    .method(original.method(), original.body());
            addDeviceHeaders(requestBuilder);
            Request request = requestBuilder.build();
            return openUpdateScreenIfOutdated(chain.proceed(request));
        });
        addLoggingInterceptors(httpClient);
        return createRetrofitInterfaceWithoutSerializeNulls(httpClient);
    }

    /**
     * A signed-in request that the cloud API refuses as coming from a too old app (426, with the
     * minimal version) opens the "update the app" screen in place of the app's screens.
     */
    private static Response openUpdateScreenIfOutdated(Response response) {
        // 426 is HTTP Upgrade Required; this runs inside the interceptor on whatever thread OkHttp
        // executes the call.
        if (response.code() == 426) {
            Context context = TermiusApplication.getAppContext();
            // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, and
            // CLEAR_TASK removes the task's existing activities, which leaves the update screen as
            // the only one.
            context.startActivity(new Intent(context, UpdateInfoActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        return response;
    }

    private static void addLoggingInterceptors(OkHttpClient.Builder httpClient) {
        // Adds no interceptors.
    }

    /**
     * No client is set, so Retrofit uses a plain OkHttpClient without the device headers,
     * authorization or 60-second timeouts; the converter writes nulls.
     */
    public static Retrofit getRetrofit() {
        return getRetrofitBuilder().build();
    }

    /**
     * Uses 10-second read and connect timeouts, shorter than the sync API's, and adds no device or
     * authorization headers.
     */
    public static HaveIBeenPwnedRestInterface getHaveIBeenPwnedRestInterface() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(10, TimeUnit.SECONDS);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);

        addLoggingInterceptors(httpClient);
        OkHttpClient httpClientWithTimeout = httpClient.build();

        // The scalars converter passes bodies through as plain strings instead of parsing JSON;
        // the base URL is read from its own system property.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("breach.api.base.url", "https://api.pwnedpasswords.com/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClientWithTimeout)
                .build();

        return retrofit.create(HaveIBeenPwnedRestInterface.class);
    }

    // Applies the default timeouts and builds the client.
    private static OkHttpClient buildHttpClientTimeout(OkHttpClient.Builder httpClient) {
        // Mutates the given builder, so the timeouts stay on it after the call as well as on the
        // returned client.
        return httpClient.readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    private static void addDeviceHeaders(Request.Builder builder) {
        // A new helper is created for each request, so the app version is read again every time.
        MobileDeviceHelper deviceHelper = new MobileDeviceHelper();
        // addHeader appends, so if the request already carries these headers, both values are sent
        // rather than one replacing the other.
        builder.addHeader(sXDeviceAppVersion, deviceHelper.getAppVersion());
        builder.addHeader(sXDevicePlatform, sXDevicePlatformGoogle);
    }

}
