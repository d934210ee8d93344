/*
 * Gson serializer that writes an AnswerPhoto as a bare JSON primitive holding only its upload id,
 * so an enclosing object shows that id in place of the photo's own fields.
 */
package com.zenrevex.easyshiftrx.api.network.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto;

import java.lang.reflect.Type;

public class AnswerPhotoTypeAdapter implements JsonSerializer<AnswerPhoto> {

    @Override
    public JsonElement serialize(AnswerPhoto answerPhoto, Type type, JsonSerializationContext jsonSerializationContext) {
        // The declared type and the context are ignored, so every AnswerPhoto maps to the same
        // single-value form wherever it appears.
        return new JsonPrimitive(answerPhoto.getUploadId());
    }
}
