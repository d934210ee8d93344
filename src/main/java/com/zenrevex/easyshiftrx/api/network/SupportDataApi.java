package com.zenrevex.easyshiftrx.api.network;

import com.zenrevex.easyshift.support.model.SupportModel;

import io.reactivex.m;

import retrofit2.n.f_2;

public interface SupportDataApi {
    @f_2("support/support.json")
    m<SupportModel> getSupportData();
}
