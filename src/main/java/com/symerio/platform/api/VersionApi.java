/*
 * Retrofit declaration asking the server for the current app version.
 */
package com.symerio.platform.api;

import com.symerio.platform.entity.VersionData;
import com.symerio.platform.http.HttpResut;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface VersionApi {
	/**
	 * Plain POST with no form fields.
	 */
	@POST("version")
	Observable<HttpResut<VersionData>> getVersion();
}
