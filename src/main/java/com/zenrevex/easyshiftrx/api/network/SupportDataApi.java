/*
 * Retrofit call that fetches "support/support.json" relative to the client's base URL and emits
 * the parsed body as a SupportModel.
 */
package com.zenrevex.easyshiftrx.api.network;

import com.zenrevex.easyshift.support.model.SupportModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface SupportDataApi {
    @GET("support/support.json")
    Observable<SupportModel> getSupportData();
}
