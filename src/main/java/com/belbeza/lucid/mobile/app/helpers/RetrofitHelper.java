/*
 * Builds a Retrofit instance for a base URL, giving each call its own OkHttp client and Gson
 * converter. The client's connect, read and write timeouts come from integer resources read
 * through the app context. Gson maps JSON keys to fields by a fixed naming rule.
 */
package com.belbeza.lucid.mobile.app.helpers;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

	private static final boolean LOG_RETROFIT = false;

	public static Retrofit getRetrofit(String baseUrl) {
		return new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(getClient())
				.addConverterFactory(getGsonConverterFactory(getGson()))
				.build();
	}

	private static OkHttpClient getClient() {
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
 		// Each resource value is taken as a number of seconds, so a value of 30 means a 30-second
 		// limit.
 		clientBuilder.connectTimeout(getTimeout(R.integer.network_connect_timeout), TimeUnit.SECONDS);
		clientBuilder.readTimeout(getTimeout(R.integer.network_read_timeout), TimeUnit.SECONDS);
		clientBuilder.writeTimeout(getTimeout(R.integer.network_write_timeout), TimeUnit.SECONDS);
		if(LOG_RETROFIT) {
			HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
			interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			clientBuilder.addInterceptor(interceptor);
		}
		return clientBuilder.build();
	}

	private static Gson getGson() {
		// A field named mediaPath maps to the JSON key media_path. Any field without @Expose is
		// neither read nor written.
		return new GsonBuilder()
				.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
				.excludeFieldsWithoutExposeAnnotation()
				.create();
	}

	private static GsonConverterFactory getGsonConverterFactory(Gson gson) {
		return GsonConverterFactory.create(gson);
	}

	private static int getTimeout(int resId) {
		return ResourceHelper.getInteger(LucidPlayer.getContext(), resId);
	}
}
