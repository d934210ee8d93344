// The community forum of the EasyShift backend stand-in: categories, topics (search, paging headers),
// comments (by page, around, before and after a comment), follows per user, flagging reasons and flags,
// loaded from stubs/data/seed.json and kept in memory. Called by EasyShiftBackend for signed-in users.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Community {
    private static final Pattern TOPIC = Pattern.compile("^(GET|POST) discussions/(\\d+)(/comments)?(/(\\d+))?(/(\\w+))?$");

    private final Map<Long, JsonObject> users;
    private final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Long, JsonObject> topics = new LinkedHashMap<>();
    private final Map<Long, List<JsonObject>> comments = new LinkedHashMap<>(); // by topic, oldest first
    private final Map<Long, Set<Long>> followers = new LinkedHashMap<>();
    private final JsonArray reasons;
    private final List<JsonObject> flags = new ArrayList<>();
    private long nextId = 1000;

    Community(JsonObject seed, Map<Long, JsonObject> users) {
        this.users = users;
        for (JsonElement category : seed.getAsJsonArray("categories")) categories.put(id(category), category.getAsJsonObject());
        for (JsonElement element : seed.getAsJsonArray("topics")) {
            JsonObject topic = element.getAsJsonObject().deepCopy();
            List<JsonObject> thread = new ArrayList<>();
            if (topic.has("comments")) for (JsonElement comment : topic.remove("comments").getAsJsonArray()) thread.add(comment.getAsJsonObject());
            topics.put(id(topic), topic);
            comments.put(id(topic), thread);
            Set<Long> following = new HashSet<>();
            if (topic.has("followers")) for (JsonElement user : topic.remove("followers").getAsJsonArray()) following.add(user.getAsLong());
            followers.put(id(topic), following);
        }
        reasons = seed.getAsJsonArray("flagging_reasons");
    }

    private static long id(JsonElement element) {
        return element.getAsJsonObject().get("id").getAsLong();
    }

    synchronized List<JsonObject> flags() {
        return new ArrayList<>(flags);
    }

    synchronized boolean follows(long userId, long topicId) {
        return followers.get(topicId).contains(userId);
    }

    EasyShiftBackend.Reply route(long userId, String route, Map<String, String> query, JsonObject body) {
        switch (route) {
            case "GET discussions/categories": return ok(categoryList(userId));
            case "GET discussions/flagging_reasons": return ok(reasons);
            case "GET discussions": return topicPage(userId, query);
            case "POST discussions": return createTopic(userId, body);
            default: break;
        }
        Matcher m = TOPIC.matcher(route);
        if (!m.matches() || !topics.containsKey(Long.parseLong(m.group(2)))) return EasyShiftBackend.error(404, "not_found", "No route for " + route);
        long topicId = Long.parseLong(m.group(2));
        String action = m.group(1) + " " + (m.group(3) == null ? "" : "comments") + (m.group(5) == null ? "" : " one") + (m.group(7) == null ? "" : " " + m.group(7));
        switch (action) {
            case "GET ": return ok(topic(userId, topics.get(topicId)));
            case "POST  follow": followers.get(topicId).add(userId); return new EasyShiftBackend.Reply(204, null);
            case "POST  unfollow": followers.get(topicId).remove(userId); return new EasyShiftBackend.Reply(204, null);
            case "POST  flag": return flag(userId, topicId, null, body);
            case "GET comments": return ok(commentPage(topicId, query));
            case "POST comments": return comment(userId, topicId, body);
            case "POST comments one flag": return flag(userId, topicId, Long.parseLong(m.group(5)), body);
            default: return EasyShiftBackend.error(404, "not_found", "No route for " + route);
        }
    }

    private static EasyShiftBackend.Reply ok(JsonElement body) {
        return new EasyShiftBackend.Reply(200, body);
    }

    private JsonObject author(long userId) {
        JsonObject user = users.get(userId);
        JsonObject author = new JsonObject();
        author.addProperty("id", userId);
        author.addProperty("display_name", user == null ? "Former member" : user.get("handle").getAsString());
        author.add("profile_photo_url", com.google.gson.JsonNull.INSTANCE);
        author.addProperty("updated_at", EasyShiftBackend.date(0));
        return author;
    }

    /** A topic as the app reads it: its author, comment count and whether this user follows it. */
    private JsonObject topic(long userId, JsonObject stored) {
        JsonObject topic = stored.deepCopy();
        topic.add("created_by", author(topic.remove("created_by_id").getAsLong()));
        topic.addProperty("comment_count", comments.get(id(stored)).size());
        topic.addProperty("is_following", followers.get(id(stored)).contains(userId));
        topic.addProperty("is_pinned", topic.has("is_pinned") && topic.get("is_pinned").getAsBoolean());
        topic.addProperty("is_locked", topic.has("is_locked") && topic.get("is_locked").getAsBoolean());
        return topic;
    }

    private List<JsonObject> topicsOf(long categoryId) {
        return topics.values().stream().filter(t -> t.get("category_id").getAsLong() == categoryId)
            .sorted(Comparator.comparing((JsonObject t) -> !(t.has("is_pinned") && t.get("is_pinned").getAsBoolean()))
                .thenComparing(t -> t.get("updated_at").getAsString(), Comparator.reverseOrder()))
            .collect(Collectors.toList());
    }

    private JsonArray categoryList(long userId) {
        JsonArray list = new JsonArray();
        for (JsonObject stored : categories.values()) {
            JsonObject category = stored.deepCopy();
            List<JsonObject> inside = topicsOf(id(stored));
            category.add("created_by", author(category.remove("created_by_id").getAsLong()));
            category.addProperty("discussions_count", inside.size());
            category.addProperty("last_response", inside.isEmpty() ? "" : inside.get(0).get("updated_at").getAsString());
            JsonArray summary = new JsonArray();
            inside.stream().limit(3).forEach(t -> summary.add(topic(userId, t)));
            category.add("discussions_summary", summary);
            list.add(category);
        }
        return list;
    }

    /** Topics of a category, or those whose subject or body holds the query, a page at a time. */
    private EasyShiftBackend.Reply topicPage(long userId, Map<String, String> query) {
        List<JsonObject> found;
        if (query.containsKey("query")) {
            String words = query.get("query").toLowerCase(Locale.US);
            found = topics.values().stream().filter(t -> (t.get("subject").getAsString() + " " + t.get("body").getAsString())
                .toLowerCase(Locale.US).contains(words)).collect(Collectors.toList());
        } else {
            found = topicsOf(Long.parseLong(query.getOrDefault("category_id", "-1")));
        }
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "25")));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        found.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(t -> list.add(topic(userId, t)));
        EasyShiftBackend.Reply reply = ok(list);
        reply.headers.put("X-Total-Count", String.valueOf(found.size()));
        reply.headers.put("X-Total-Pages", String.valueOf((found.size() + perPage - 1) / perPage));
        return reply;
    }

    private EasyShiftBackend.Reply createTopic(long userId, JsonObject request) {
        JsonObject category = categories.get(request.has("category_id") ? request.get("category_id").getAsLong() : -1L);
        String subject = EasyShiftBackend.string(request, "subject"), text = EasyShiftBackend.string(request, "body");
        if (category == null) return EasyShiftBackend.error(422, "invalid", "That category doesn't exist");
        if (category.get("is_locked").getAsBoolean()) return EasyShiftBackend.error(422, "locked", "This category is closed to new topics");
        if (subject == null || subject.trim().length() < 5 || text == null || text.trim().length() < 10) {
            return EasyShiftBackend.error(422, "too_short", "The subject needs 5 characters and the message 10");
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("id", nextId++);
        topic.add("category_id", category.get("id"));
        topic.addProperty("subject", subject.trim());
        topic.addProperty("body", text.trim());
        String now = EasyShiftBackend.date(System.currentTimeMillis());
        topic.addProperty("created_at", now);
        topic.addProperty("updated_at", now);
        topic.addProperty("created_by_id", userId);
        topics.put(id(topic), topic);
        comments.put(id(topic), new ArrayList<>());
        followers.put(id(topic), new HashSet<>(Set.of(userId)));
        return new EasyShiftBackend.Reply(201, topic(userId, topic));
    }

    /** Comments oldest first: a page, or those around, before or after one comment. */
    private JsonArray commentPage(long topicId, Map<String, String> query) {
        List<JsonObject> thread = comments.get(topicId);
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "25")));
        int from, to;
        if (query.containsKey("around") || query.containsKey("before") || query.containsKey("after")) {
            long anchor = Long.parseLong(query.containsKey("around") ? query.get("around") : query.containsKey("before") ? query.get("before") : query.get("after"));
            int at = 0;
            while (at < thread.size() && id(thread.get(at)) < anchor) at++;
            if (query.containsKey("before")) { to = at; from = Math.max(0, to - perPage); }
            else if (query.containsKey("after")) { from = at < thread.size() && id(thread.get(at)) == anchor ? at + 1 : at; to = Math.min(thread.size(), from + perPage); }
            else { from = Math.max(0, at - Integer.parseInt(query.getOrDefault("buffer", "0"))); to = Math.min(thread.size(), at + perPage); }
        } else {
            int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
            from = Math.min(thread.size(), (page - 1) * perPage);
            to = Math.min(thread.size(), from + perPage);
        }
        JsonArray list = new JsonArray();
        for (JsonObject stored : thread.subList(from, to)) {
            JsonObject comment = stored.deepCopy();
            comment.add("created_by", author(comment.remove("created_by_id").getAsLong()));
            list.add(comment);
        }
        return list;
    }

    private EasyShiftBackend.Reply comment(long userId, long topicId, JsonObject request) {
        String text = EasyShiftBackend.string(request, "body");
        if (text == null || text.trim().isEmpty()) return EasyShiftBackend.error(422, "blank", "The comment is empty");
        JsonObject topic = topics.get(topicId);
        if (topic.has("is_locked") && topic.get("is_locked").getAsBoolean()) return EasyShiftBackend.error(422, "locked", "This topic is closed");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId++);
        comment.addProperty("body", text.trim());
        String now = EasyShiftBackend.date(System.currentTimeMillis());
        comment.addProperty("created_at", now);
        comment.addProperty("updated_at", now);
        comment.addProperty("created_by_id", userId);
        comments.get(topicId).add(comment);
        topic.addProperty("updated_at", now);
        JsonObject shown = comment.deepCopy();
        shown.add("created_by", author(shown.remove("created_by_id").getAsLong()));
        return new EasyShiftBackend.Reply(201, shown);
    }

    private EasyShiftBackend.Reply flag(long userId, long topicId, Long commentId, JsonObject request) {
        JsonObject reason = null;
        for (JsonElement candidate : reasons) if (request.has("reason_id") && id(candidate) == request.get("reason_id").getAsLong()) reason = candidate.getAsJsonObject();
        if (reason == null) return EasyShiftBackend.error(422, "invalid", "Please choose a reason");
        String message = EasyShiftBackend.string(request, "message");
        if (reason.get("message_required").getAsBoolean() && (message == null || message.trim().isEmpty())) {
            return EasyShiftBackend.error(422, "blank", "Please tell us what is wrong");
        }
        JsonObject flag = new JsonObject();
        flag.addProperty("user_id", userId);
        flag.addProperty("topic_id", topicId);
        if (commentId != null) flag.addProperty("comment_id", commentId);
        flag.add("reason_id", reason.get("id"));
        flag.addProperty("message", message);
        flags.add(flag);
        return new EasyShiftBackend.Reply(201, null);
    }
}
