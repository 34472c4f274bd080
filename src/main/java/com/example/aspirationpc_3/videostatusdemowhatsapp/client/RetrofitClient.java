package com.example.aspirationpc_3.videostatusdemowhatsapp.client;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one Retrofit instance; the scalars converter hands CallWebServices its bodies as plain
 * text. The system property "videoapi.baseurl" points it at another server than
 * UrlEndPoints.BASE_URL, such as the API replacement in stubs/.
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("videoapi.baseurl", UrlEndPoints.BASE_URL))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
