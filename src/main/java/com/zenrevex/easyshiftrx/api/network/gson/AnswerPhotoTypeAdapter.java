package com.zenrevex.easyshiftrx.api.network.gson;

import com.google.gson.JsonElement;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.n;
import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto;

import java.lang.reflect.Type;

public class AnswerPhotoTypeAdapter implements n<AnswerPhoto> {

    @Override
    public JsonElement serialize(AnswerPhoto answerPhoto, Type type, m jsonSerializationContext) {
        return new l(answerPhoto.getUploadId());
    }
}
