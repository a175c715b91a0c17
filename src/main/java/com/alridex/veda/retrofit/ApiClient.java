/*
 * Builds, on first use, the one Retrofit instance that all school-server calls share. Its client
 * rewrites each request's scheme, host and port, and keeps the path and query.
 */
package com.alridex.veda.retrofit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String BASE_URL = "https://www.school-portal.example/";

    private static Retrofit retrofit;

    /**
     * The calls pass their whole URL. The system property "school.server" (for example
     * "http://localhost:8080/") sends them to another host with the same path.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                // Read on every request, so setting the property later still moves the next call.
                HttpUrl server = HttpUrl.get(System.getProperty("school.server", BASE_URL));
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build();
            // The builder demands a base URL, but calls that pass a full @Url do not use it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
