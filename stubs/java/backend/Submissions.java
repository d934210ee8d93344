// Shift submissions of the EasyShift backend stand-in: a survey submitted for a reserved shift is checked
// against its job's questions (each answer's question and the kind of value its type takes) and kept, with
// its note and exception; confirming checks that every photo the submission names is in the object store.
// Called by EasyShiftBackend, which keeps the shift's state and history.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Submissions {
    private final Map<Long, JsonObject> submissions = new LinkedHashMap<>(); // by shift id
    private final ObjectStore objects;

    Submissions(ObjectStore objects) {
        this.objects = objects;
    }

    JsonObject submission(long shiftId) {
        return submissions.get(shiftId);
    }

    /** Keeps [survey] for [shift] of [job]; an error reply if it was submitted before or an answer doesn't fit. */
    EasyShiftBackend.Reply submit(JsonObject shift, JsonObject job, JsonObject survey) {
        long shiftId = shift.get("id").getAsLong();
        if (submissions.containsKey(shiftId)) return EasyShiftBackend.error(422, "shifts.already_submitted", "This shift was already submitted");
        Map<Long, JsonObject> questions = new LinkedHashMap<>();
        for (JsonElement task : job.getAsJsonArray("survey")) {
            for (JsonElement question : task.getAsJsonObject().getAsJsonArray("questions")) questions.put(question.getAsJsonObject().get("id").getAsLong(), question.getAsJsonObject());
        }
        List<String> problems = new ArrayList<>();
        for (JsonElement element : array(survey, "answers")) {
            JsonObject answer = element.getAsJsonObject();
            JsonObject question = answer.has("question_id") ? questions.get(answer.get("question_id").getAsLong()) : null;
            if (question == null) problems.add("answer " + answer.get("question_id") + " is not a question of this shift");
            else if (!fits(question, answer.get("value"))) problems.add("answer to question " + question.get("id") + " is not a " + question.get("type").getAsString().replace('_', ' ') + " answer");
        }
        JsonObject exception = survey.has("exception") && survey.get("exception").isJsonObject() ? survey.getAsJsonObject("exception") : null;
        if (exception != null && EasyShiftBackend.string(exception, "type") == null) problems.add("exception has no type");
        if (!problems.isEmpty()) return EasyShiftBackend.error(422, "invalid", String.join(", ", problems));
        submissions.put(shiftId, survey);
        return null;
    }

    /** Whether [value] is what a question of its type takes (a choice by its key, or by its text from a v5.3 client). */
    private static boolean fits(JsonObject question, JsonElement value) {
        String type = question.get("type").getAsString();
        if (type.equals("looped")) return value == null || value.isJsonNull();
        if (value == null || value.isJsonNull()) return false;
        switch (type) {
            case "yes_or_no": return value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean();
            case "open_ended": return value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
            case "date": return value.isJsonPrimitive() && value.getAsString().matches("\\d{4}-\\d{2}-\\d{2}");
            case "numeric": return value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber();
            case "scalar": return value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                    && value.getAsDouble() >= question.get("min_value").getAsDouble() && value.getAsDouble() <= question.get("max_value").getAsDouble();
            case "multiple_choice": return isOption(question, value);
            case "multiple_select":
                if (!value.isJsonArray()) return false;
                for (JsonElement choice : value.getAsJsonArray()) if (!isOption(question, choice)) return false;
                return true;
            case "photograph":
                if (!value.isJsonArray() || value.getAsJsonArray().size() == 0) return false;
                for (JsonElement photo : value.getAsJsonArray()) if (!photo.isJsonPrimitive() || !photo.getAsString().endsWith(".jpg")) return false;
                return true;
            default: return false;
        }
    }

    private static boolean isOption(JsonObject question, JsonElement value) {
        if (!value.isJsonPrimitive()) return false;
        for (JsonElement option : question.getAsJsonArray("options")) {
            JsonObject o = option.getAsJsonObject();
            if (value.getAsJsonPrimitive().isNumber() ? o.get("key").getAsInt() == value.getAsDouble() : o.get("prompt").getAsString().equals(value.getAsString())) return true;
        }
        return false;
    }

    /** An error reply unless the shift was submitted and every photo its submission names is in the object store. */
    EasyShiftBackend.Reply checkPhotos(long shiftId) {
        JsonObject survey = submissions.get(shiftId);
        if (survey == null) return EasyShiftBackend.error(422, "not_submitted", "This shift's answers weren't submitted");
        List<String> missing = new ArrayList<>();
        for (String name : photos(survey)) if (objects.get("uploader/" + name) == null) missing.add(name);
        if (!missing.isEmpty()) return EasyShiftBackend.error(422, "photos_missing", "These photos weren't uploaded: " + String.join(", ", missing));
        return null;
    }

    /** The upload names of the photos in [survey]'s answers and exception. */
    static List<String> photos(JsonObject survey) {
        List<String> names = new ArrayList<>();
        List<JsonElement> lists = new ArrayList<>();
        for (JsonElement answer : array(survey, "answers")) {
            JsonElement value = answer.getAsJsonObject().get("value");
            if (value != null && value.isJsonArray()) lists.add(value);
        }
        if (survey.has("exception") && survey.get("exception").isJsonObject()) lists.add(survey.getAsJsonObject("exception").get("photos"));
        for (JsonElement list : lists) {
            if (list != null && list.isJsonArray()) for (JsonElement name : list.getAsJsonArray()) {
                if (name.isJsonPrimitive() && name.getAsString().endsWith(".jpg")) names.add(name.getAsString());
            }
        }
        return names;
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }
}
