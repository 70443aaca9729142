// A stand-in for the app's server, which can't be had here: its data (stubs/data/seed.json) and what each call does with it.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Answers API calls from one mutable Gson tree loaded from seed.json. Writes such as favorites,
 * comments, devices, reports and subscriptions change that tree in memory, so they last as long as
 * this object does. answer stores the call's parameters in p, and every helper reads them through
 * q.
 */
class Store {
    /**
     * PAGE is the page size used by page(). DEVICE_LIMIT is the device count at which login
     * refuses a device it has not seen before.
     */
    static final int PAGE = 15, DEVICE_LIMIT = 2;
    /**
     * Keys copied from a title into list answers by pick. A key the title lacks is left out of the
     * answer rather than sent as null.
     */
    static final String[] VIDEO = {"videos_id", "title", "description", "slug", "release", "runtime", "video_quality", "imdbrating",
            "is_paid", "is_tvseries", "thumbnail_url", "poster_url", "total_view", "is_persian", "is_ended", "is_realise"};
    static final String[] CHANNEL = {"live_tv_id", "tv_name", "thumbnail_url", "stream_from", "stream_url", "is_paid"};
    private final JsonObject db;
    private final String base;
    /**
     * Photos from profile updates, keyed by the path that the user's image_url carries after base
     * + "uploads/".
     */
    final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * Every SMS code issued per phone number, newest last. sent keeps the time of the most recent
     * send in milliseconds, and code() checks against both.
     */
    private final Map<String, List<String>> codes = new HashMap<>();
    private final Map<String, Long> sent = new HashMap<>();
    /**
     * The last stream sent to each TV code; player_link returns this stored object itself.
     */
    private final Map<String, JsonObject> players = new HashMap<>();
    private final Random random = new Random();
    private Map<String, String> p;
    /**
     * One counter shared by tokens, comment ids, subscription ids, upload names and copied titles.
     * It is pre-incremented, so the first new id is 1001.
     */
    private int ids = 1000;

    Store(String base) throws IOException {
        this.base = base;
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        // The classpath resource comes first. The file under stubs/data is used when running from
        // the project root; if neither exists, FileInputStream throws.
        try (Reader r = new InputStreamReader(in != null ? in : new FileInputStream("stubs/data/seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** The answer to rest-api/v130/<path>, or null for an unknown path or title. */
    JsonElement answer(String path, Map<String, String> params, Map<String, byte[]> files) {
        p = params;
        // These are read for every path. u is null when user_id is missing, unknown or belongs to
        // a deactivated account, because by() rejects empty values and users() skips deactivated
        // ones.
        String id = q("id"), aid = q("android_id");
        JsonObject u = user(q("user_id")), r = new JsonObject();
        switch (path) {
            case "config":
                // Copies the stored config so the genre and country lists added to the answer are
                // not written into the data.
                r = db.getAsJsonObject("config").deepCopy();
                r.add("genre_list", list(each(a(db, "genres")).map(g -> pick(g, "genre_id", "name"))));
                r.add("country_list", list(each(a(db, "countries")).map(c -> pick(c, "country_id", "name"))));
                return r;
            case "test":
                return st("success", "ok");
            case "home_content_for_android_app":
                for (String k : new String[]{"slider", "slidersecond", "trailer"}) r.add(k, db.get(k));
                // Recursive calls reuse the same parameters, so a page parameter has no effect
                // here; these two paths return unpaged lists.
                r.add("all_genre", answer("all_genre", p, files));
                r.add("all_country", answer("all_country", p, files));
                r.add("featured_tv_channel", list(channels().filter(c -> s(c, "featured").equals("1")).map(c -> pick(c, CHANNEL))));
                JsonArray rows = new JsonArray();
                // Both fixed rows carry empty genre fields and at most 10 titles in seed order,
                // because row() limits the list.
                rows.add(row(fields("genre_id", "", "slug", "", "image_url", ""), "Latest movies", "movies", videos().filter(v -> s(v, "is_tvseries").equals("0"))));
                rows.add(row(fields("genre_id", "", "slug", "", "image_url", ""), "Updated series", "series", videos().filter(v -> s(v, "is_tvseries").equals("1"))));
                // One extra row per genre whose featured flag is "1", holding titles that list
                // that genre id.
                each(a(db, "genres")).filter(g -> s(g, "featured").equals("1")).forEach(g -> rows.add(row(pick(g, "genre_id", "slug", "image_url"),
                        s(g, "name"), s(g, "description"), videos().filter(v -> has(v, "genre", s(g, "genre_id"))))));
                r.add("features_genre_and_movie", rows);
                return r;
            case "home_content_notif_list":
                r.add("slider", db.get("notifications"));
                return r;
            case "all_genre":
                return list(each(a(db, "genres")).map(g -> pick(g, "genre_id", "name", "description", "slug", "image_url")));
            case "all_country":
                return list(each(a(db, "countries")).map(c -> pick(c, "country_id", "name", "image_url")));
            case "movies":
            case "tvseries":
                // The path picks the filter: "movies" keeps is_tvseries "0", and "tvseries" keeps
                // "1".
                return page(videos().filter(v -> s(v, "is_tvseries").equals(path.equals("movies") ? "0" : "1")).map(v -> pick(v, VIDEO)));
            case "content_by_genre_id":
            case "content_by_country_id":
            case "content_by_star_id":
                // Maps the path to the title's id array: genre, cast for stars, otherwise country.
                // The id parameter is compared as a string with each entry.
                String key = path.equals("content_by_genre_id") ? "genre" : path.equals("content_by_star_id") ? "cast" : "country";
                return page(videos().filter(v -> has(v, key, id)).map(v -> pick(v, VIDEO)));
            case "search":
                return search();
            case "single_details":
                return details(id);
            case "all_tv_channel_by_category":
                return list(each(a(db, "categories")).map(k -> {
                    JsonObject c = pick(k, "live_tv_category_id", "title");
                    c.add("channels", list(channels().filter(ch -> s(ch, "category").equals(s(k, "live_tv_category_id"))).map(ch -> pick(ch, CHANNEL))));
                    return c;
                }));
            case "featured_tv_channel":
                return page(channels().filter(c -> s(c, "featured").equals("1")).map(c -> pick(c, CHANNEL)));
            case "tv_channel_by_category_id":
                return page(channels().filter(c -> s(c, "category").equals(id)).map(c -> pick(c, CHANNEL)));
            case "blog":
                return page(each(a(db, "blog")));
            case "favorite_list":
                // Favorites come newest first because rev walks the array backwards. type=list
                // reads the "follow" array and anything else reads "fav", and a guest gets an
                // empty array.
                return u == null ? new JsonArray() : page(rev(a(u, favList())).map(f -> {
                    JsonObject v = find("videos", "videos_id", s(f, "videos_id")), m = pick(v, VIDEO);
                    JsonArray ss = a(v, "season");
                    JsonObject last = ss.size() == 0 ? null : ss.get(ss.size() - 1).getAsJsonObject();
                    JsonArray eps = last == null ? new JsonArray() : a(last, "list");
                    // update_text is the last season's name plus " - " plus its last episode's
                    // epi. It is empty when the title has no seasons or the last season has no
                    // episodes.
                    m.addProperty("update_text", eps.size() == 0 ? "" : s(last, "name") + " - " + s(eps.get(eps.size() - 1).getAsJsonObject(), "epi"));
                    m.add("date_time", f.get("date_time"));
                    return m;
                }));
            case "add_favorite":
            case "remove_favorite":
            case "verify_favorite":
                JsonObject fv = find("videos", "videos_id", q("videos_id"));
                if (u == null || fv == null) return st("error", "user or title not found");
                JsonArray fl = a(u, favList());
                boolean in = each(fl).anyMatch(f -> s(f, "videos_id").equals(q("videos_id")));
                // A title already in the list is not added again, though the answer is still
                // "added". Remove drops every match, and verify answers "1" or "0".
                if (path.startsWith("add") && !in) fl.add(fields("videos_id", q("videos_id"), "date_time", now("yyyy-MM-dd HH:mm", 0)));
                if (path.startsWith("remove")) drop(fl, f -> s(f, "videos_id").equals(q("videos_id")));
                return st("success", path.startsWith("add") ? "added" : path.startsWith("remove") ? "removed" : in ? "1" : "0");
            case "send_to_player":
                // Both a TV code and a stream url are required. A second send to the same code
                // replaces the first.
                if (q("code").isEmpty() || q("url").isEmpty()) return st("error", "scan a TV code and pick a stream");
                players.put(q("code"), fields("status", "success", "url", q("url"), "name", q("name")));
                return st("success", "sent to the TV");
            case "player_link":
                return players.getOrDefault(q("code"), st("error", "nothing was sent to this code"));
            case "like_dislike":
                if (u == null || find("videos", "videos_id", q("videos_id")) == null) return st("error", "user or title not found");
                // Only "0" or "1" is stored per title. Any other value leaves the record unchanged
                // and answers the current value, which is "" when there is none.
                if (q("like").matches("[01]")) o(u, "likes").addProperty(q("videos_id"), q("like"));
                return st("success", s(o(u, "likes"), q("videos_id")));
            case "comments_new":
            case "add_replay":
                boolean reply = path.equals("add_replay");
                // A reply also needs an existing parent comment. The new comment gets the next id
                // from the shared counter.
                if (u == null || find("videos", "videos_id", q("videos_id")) == null || q("comment").isEmpty()
                        || reply && find("comments", "comments_id", q("comments_id")) == null) return st("error", "comment not saved");
                r = fields("videos_id", q("videos_id"), "user_id", q("user_id"), "comments", q("comment"), "comment_at", now("yyyy-MM-dd HH:mm", 0),
                        "spoil", q("spoil").equals("1") ? "1" : "0", "parent", reply ? q("comments_id") : "", "comments_id", "" + ++ids);
                a(db, "comments").add(r);
                return st("success", s(r, "comments_id"));
            case "all_comments":
            case "number_comments":
                // Only top-level comments, those with an empty parent, for title id, newest first.
                // all_comments answers them all; number_comments answers one page.
                Stream<JsonObject> cs = rev(a(db, "comments")).filter(c -> s(c, "videos_id").equals(id) && s(c, "parent").isEmpty()).map(this::comment);
                return path.equals("all_comments") ? list(cs) : page(cs);
            case "all_replay":
                // Replies come out in stored order, oldest first. An empty id gives none, because
                // it would otherwise match every top-level comment's empty parent.
                return list(each(a(db, "comments")).filter(c -> !id.isEmpty() && s(c, "parent").equals(id)).map(this::comment));
            case "report_user":
                // The reporter is looked up by "userid", not user_id. type "tv" finds a channel,
                // anything else a title, and the stored name comes from title or tv_name.
                JsonObject w = user(q("userid")), t = q("type").equals("tv") ? find("channels", "live_tv_id", id) : find("videos", "videos_id", id);
                if (w == null || t == null) return st("error", "report not saved");
                r = fields("video", q("video"), "audio", q("audio"), "subtitle", q("subtitle"), "message", q("message"), "user_id", s(w, "user_id"), "name", s(t, t.has("title") ? "title" : "tv_name"),
                        "date", now("yyyy-MM-dd HH:mm", 0), "video_type", q("type"), "video_id", id, "admin_reply", "", "status", "pending");
                a(db, "reports").add(r);
                return st("success", "report received");
            case "all_user_report":
                return list(rev(a(db, "reports")).filter(x -> u != null && s(x, "user_id").equals(s(u, "user_id"))));
            case "all_user_payment":
                return u == null ? new JsonArray() : page(each(a(u, "payments")));
            case "user_active_device":
                return u == null ? new JsonArray() : a(u, "devices");
            case "log_out_user":
            case "log_out_user_new":
                // The _new variant matches the device token against the id parameter. The older
                // one matches android_id, and an empty android_id removes nothing. drop reports
                // whether anything was removed.
                boolean gone = u != null && drop(a(u, "devices"), d -> path.endsWith("new") ? s(d, "token").equals(id) : !aid.isEmpty() && s(d, "android_id").equals(aid));
                return st(gone ? "success" : "error", gone ? "logged out" : "device not found");
            case "request":
                if (Stream.of("name", "email", "movie_name", "message").anyMatch(k -> q(k).isEmpty())) return st("error", "all fields are required");
                a(db, "requests").add(fields("name", q("name"), "email", q("email"), "movie_name", q("movie_name"), "message", q("message")));
                return st("success", "request received");
            case "emailcheck":
            case "numbercheck":
                boolean byPhone = path.equals("numbercheck");
                // emailcheck only reports whether the email is registered. numbercheck also issues
                // a random code padded to five digits, so 42 becomes "00042", appends it to the
                // number's list and records the send time.
                w = by(byPhone ? "phone" : "email", q(byPhone ? "number" : "email"));
                if (w == null) return named("error", byPhone ? "this number is not registered" : "this email is not registered");
                if (!byPhone) return named("success", "email is registered");
                codes.computeIfAbsent(q("number"), k -> new ArrayList<>()).add(String.format("%05d", random.nextInt(100000)));
                sent.put(q("number"), System.currentTimeMillis());
                return named("success", "a code was sent to " + q("number"));
            case "login_check_application":
            case "login_check_application_phone":
            case "login_check_application_number":
            case "login_application":
            case "login_application_phone":
                // Flags come from the path name. check is set when the path contains "check".
                // phone is set unless the path ends in "application", which covers both _phone and
                // _number. number is set only for _number. For example, login_application_phone
                // gives check false, phone true, number false.
                return login(path.contains("check"), !path.endsWith("application"), path.endsWith("number"), aid);
            case "password_reset":
                // Answers success for any registered email without sending anything.
                return by("email", q("email")) == null ? st("error", "this email is not registered") : st("success", "a reset link was sent to " + q("email"));
            case "user_details":
                if (u == null) return named("error", "user not found");
                r = account(u, "success", "");
                // The token of the device whose android_id matches, or "" when this device is not
                // registered for the user.
                r.addProperty("token", each(a(u, "devices")).filter(d -> s(d, "android_id").equals(aid)).map(d -> s(d, "token")).findFirst().orElse(""));
                return r;
            case "update_profile_application":
                w = user(id);
                // by() ignores empty values, so a blank phone or email never counts as belonging
                // to another account.
                JsonObject e = by("email", q("email")), ph = by("phone", q("phone"));
                if (w == null || q("name").isEmpty() || q("email").isEmpty()) return st("error", "name and email are required");
                if (e != null && e != w || ph != null && ph != w) return st("error", "email or phone is used by another account");
                // All four fields are overwritten, and a parameter that was not sent becomes "".
                for (String k : new String[]{"name", "email", "phone", "gender"}) w.addProperty(k, q(k));
                if (files.get("photo") != null) {
                    // The stored path is users/<id>-<counter>.jpg. The image_url points at it
                    // through base + "uploads/".
                    String f = "users/" + id + "-" + ++ids + ".jpg";
                    uploads.put(f, files.get("photo"));
                    w.addProperty("image_url", base + "uploads/" + f);
                }
                return st("success", "profile updated");
            case "set_password":
                if (u == null || q("password").isEmpty()) return st("error", "password is required");
                // The current password is checked only when the account already has one, so an
                // account without a password can set one directly.
                if (!s(u, "password").isEmpty() && !s(u, "password").equals(q("current_password"))) return st("error", "current password is wrong");
                u.addProperty("password", q("password"));
                return st("success", "password saved");
            case "deactivate_account":
                w = user(id);
                if (w == null || q("password").isEmpty() || q("reason").isEmpty()) return st("error", "password and reason are required");
                if (!q("password").equals(s(w, "password"))) return st("error", "wrong password");
                // Deactivated users drop out of users(), so later lookups by id, email or phone
                // fail. Clearing devices also ends every login.
                w.addProperty("deactivated", "1");
                w.addProperty("reason", q("reason"));
                w.add("devices", new JsonArray());
                return st("success", "account deactivated");
            case "subscription_status":
                JsonObject x = u == null ? null : subs(u).filter(this::active).findFirst().orElse(null);
                // Reports the first active subscription. Without one, the answer is "Free", an
                // empty expire_date because s(null, …) gives "", and expire_time "0000000000".
                return fields("status", x == null ? "inactive" : "active", "package_title", x == null ? "Free" : s(x, "plan_title"),
                        "expire_date", s(x, "expire_date"), "expire_time", x == null ? "0000000000" : s(x, "expire_time"));
            case "subscription_history":
                String[] keys = {"subscription_id", "plan_title", "payment_timestamp", "start_date", "expire_date"};
                // subs(null) is empty, so a guest gets two empty lists.
                r.add("active_subscription", list(subs(u).filter(this::active).map(y -> pick(y, keys))));
                r.add("inactive_subscription", list(subs(u).filter(y -> !active(y)).map(y -> pick(y, keys))));
                return r;
            case "cancel_subscription":
                // Only a subscription that is still active and has the given id can be cancelled;
                // setting active to "0" makes active() false from then on.
                x = subs(u).filter(y -> active(y) && s(y, "subscription_id").equals(q("subscription_id"))).findFirst().orElse(null);
                if (x == null) return st("error", "subscription not found");
                x.addProperty("active", "0");
                return st("success", "subscription cancelled");
            case "all_package":
                r.add("package", a(db, "packages"));
                return r;
            case "coupon_details":
                return st("error", "coupon not valid");
            case "get_event":
                return new JsonArray();
            case "store_payment_info":
            case "store_event_purchase_info":
                return st("error", "payment not verified");
            default:
                // An unknown path answers null.
                return null;
        }
    }

    /** Email or phone login: the check calls report the device state, the login calls add this device. */
    private JsonObject login(boolean check, boolean phone, boolean number, String aid) {
        // The email parameter carries an email address or a phone number, depending on the path.
        String name = q("email"), pass = q("password");
        JsonObject w = by(phone ? "phone" : "email", name);
        // Checks run in this order: missing fields (a password is not needed on the number path),
        // unknown user, then credentials. The number path needs none; phone compares the SMS code
        // passed as password; email compares the stored password.
        String err = name.isEmpty() || aid.isEmpty() || pass.isEmpty() && !number ? "all fields are required"
                : w == null ? "user not found" : number ? null : phone ? code(name, pass) : pass.equals(s(w, "password")) ? null : "wrong password";
        if (err != null) return named("error", err);
        JsonArray devices = a(w, "devices");
        // A known android_id is always fine. Otherwise no devices means user_is_new, two or more
        // means device_limit_reached, and exactly one other device is still fine.
        String state = each(devices).anyMatch(d -> s(d, "android_id").equals(aid)) ? "user_device_is_ok"
                : devices.size() == 0 ? "user_is_new" : devices.size() >= DEVICE_LIMIT ? "device_limit_reached" : "user_device_is_ok";
        if (check) {
            JsonObject r = named("success", state);
            r.addProperty("user_id", s(w, "user_id"));
            r.addProperty("name", number ? s(w, "name") : pass);
            return r;
        }
        // Only a real login refuses at the limit; check calls just report the state.
        if (state.equals("device_limit_reached")) return named("error", state);
        // Removes every code for this number, so the same code fails as code_is_invalid on any
        // later login.
        if (phone) codes.remove(name);
        // Drops any earlier entry for this android_id first, so the device appears once, with a
        // fresh token.
        drop(devices, d -> s(d, "android_id").equals(aid));
        devices.add(fields("token", "" + ++ids, "android_id", aid, "device_type", q("device_type"), "device_model", q("device_model"),
                "last_login", now("yyyy-MM-dd HH:mm", 0)));
        JsonObject r = account(w, "success", "login_success");
        // ids was just used for the new device's token, so this repeats it.
        r.addProperty("token", "" + ids);
        return r;
    }

    /** Null when the code is the last one sent to the number within five minutes. */
    private String code(String phone, String code) {
        List<String> all = codes.get(phone);
        if (all == null || !all.contains(code)) return "code_is_invalid";
        // Only the newest code for the number, within 300000 ms (five minutes) of the last send,
        // passes. With codes "11111" then "22222", "11111" gives code_is_expired.
        return code.equals(all.get(all.size() - 1)) && System.currentTimeMillis() - sent.get(phone) < 300000 ? null : "code_is_expired";
    }

    private JsonElement search() {
        String text = q("q").toLowerCase(Locale.ROOT), type = q("type");
        // num gives 0 for a missing or non-numeric value, and each filter is off while its value
        // is 0.
        int yTo = num(q("range_to")), yFrom = num(q("range_from")), genre = num(q("genre_id")), country = num(q("country_id")), cat = num(q("tv_category_id"));
        double rTo = num(q("imdb_to")), rFrom = num(q("imdb_from"));
        JsonObject r = new JsonObject();
        r.add("movie", page(videos().filter(v -> {
            // The year comes from the first four characters of release, or fewer when release is
            // shorter.
            int year = num(s(v, "release").substring(0, Math.min(4, s(v, "release").length())));
            // Prefixing "0" lets an empty rating parse as 0, while "7.5" becomes "07.5", which is
            // 7.5.
            double rating = Double.parseDouble("0" + s(v, "imdbrating"));
            // The year range applies only when range_to is set. type "tv" removes every title,
            // "movie" removes series and "tvseries" removes movies.
            return s(v, "title").toLowerCase(Locale.ROOT).contains(text) && (yTo == 0 || year >= yFrom && year <= yTo)
                    && (rTo == 0 || rating >= rFrom && rating <= rTo) && (genre == 0 || has(v, "genre", "" + genre))
                    && (country == 0 || has(v, "country", "" + country)) && !type.equals("tv")
                    && !(type.equals("movie") && s(v, "is_tvseries").equals("1")) && !(type.equals("tvseries") && s(v, "is_tvseries").equals("0"));
        }).map(v -> {
            JsonObject m = pick(v, VIDEO);
            m.add("imdb", v.get("imdbrating"));
            return m;
        })));
        // Channels are listed only on the first page, when page is missing or at most 1, and only
        // for type all, tv or empty.
        r.add("tv_channels", list(channels().filter(c -> num(q("page")) <= 1 && (type.equals("all") || type.equals("tv") || type.isEmpty())
                && s(c, "tv_name").toLowerCase(Locale.ROOT).contains(text) && (cat == 0 || s(c, "category").equals("" + cat))).map(c -> pick(c, CHANNEL))));
        return r;
    }

    private JsonObject details(String id) {
        if (q("type").equals("tv")) {
            JsonObject c = find("channels", "live_tv_id", id);
            return c == null ? null : pick(c, "live_tv_id", "tv_name", "thumbnail_url", "stream_from", "stream_url", "is_paid", "description", "poster_url", "additional_media_source");
        }
        JsonObject v = find("videos", "videos_id", id);
        if (v == null) return null;
        // Every details call adds one to the stored total_view, and pick runs afterwards, so the
        // answer already shows the new count.
        v.addProperty("total_view", "" + (num(s(v, "total_view")) + 1));
        JsonObject r = pick(v, VIDEO);
        r.add("genre", refs(v, "genre", "genres", "genre_id", "name"));
        r.add("country", refs(v, "country", "countries", "country_id", "name"));
        r.add("cast_and_crew", refs(v, "cast", "stars", "id", "name", "image_url"));
        // Works on deep copies so the added tv_name, seson and serial fields and the rewritten
        // URLs are not written into the data.
        JsonArray servers = a(v, "videos").deepCopy(), seasons = a(v, "season").deepCopy();
        each(servers).forEach(x -> {
            x.addProperty("tv_name", s(v, "title"));
            local(x, "stream_url");
            each(a(x, "list_sub")).forEach(t -> local(t, "url"));
        });
        each(seasons).forEach(se -> each(a(se, "list")).forEach(ep -> {
            ep.addProperty("seson", s(se, "name"));
            ep.addProperty("serial", s(v, "title"));
            local(ep, "stream_url");
            each(a(ep, "subtitle_list")).forEach(t -> local(t, "url"));
        }));
        r.add("videos", servers);
        r.add("season", seasons);
        return r;
    }

    /** A stream or subtitle stored as a path ("media/2.wav") is served by this stand-in. */
    private void local(JsonObject o, String key) {
        // Any value not starting with "http" gets base in front, so "media/2.wav" becomes base +
        // "media/2.wav".
        if (!s(o, key).startsWith("http")) o.addProperty(key, base + s(o, key));
    }

    /** A stream host's file: name.wav is 150 s of silence (8 kHz, 8-bit mono PCM), name.vtt one cue naming it; else null. */
    static byte[] media(String name) {
        if (name.endsWith(".vtt")) return ("WEBVTT\n\n00:00.000 --> 02:30.000\n" + name + "\n").getBytes(StandardCharsets.UTF_8);
        if (!name.endsWith(".wav")) return null;
        // 8000 one-byte samples per second for 150 s gives 1,200,000 data bytes.
        int n = 8000 * 150;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // The standard 44-byte WAVE header. It gives the RIFF size 36 + n, a 16-byte fmt chunk,
        // PCM format 1, one channel, 8000 Hz, byte rate 8000, block align 1, 8 bits, then the data
        // size n.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        // In unsigned 8-bit PCM, 128 is the zero level, so every sample is silence.
        Arrays.fill(b.array(), 44, 44 + n, (byte) 128);
        return b.array();
    }

    /** The rows of table whose id (keys[0]) is listed under key in o. */
    private JsonArray refs(JsonObject o, String key, String table, String... keys) {
        // Ids listed in o that have no row in table are skipped. The rest are picked down to keys.
        return list(StreamSupport.stream(a(o, key).spliterator(), false).map(e -> find(table, keys[0], e.getAsString())).filter(x -> x != null).map(x -> pick(x, keys)));
    }

    private JsonObject row(JsonObject r, String name, String description, Stream<JsonObject> videos) {
        r.addProperty("name", name);
        r.addProperty("description", description);
        r.add("videos", list(videos.limit(10).map(v -> pick(v, VIDEO))));
        return r;
    }

    private JsonObject comment(JsonObject c) {
        JsonObject w = user(s(c, "user_id")), r = pick(c, "comments_id", "videos_id", "user_id", "comments", "comment_at", "spoil");
        r.addProperty("user_name", s(w, "name"));
        r.addProperty("user_img_url", s(w, "image_url"));
        // reply_id carries the number of replies to this comment. is_liked is the commenter's like
        // value for the comment's title.
        r.addProperty("reply_id", "" + each(a(db, "comments")).filter(x -> s(x, "parent").equals(s(c, "comments_id"))).count());
        r.addProperty("is_liked", s(o(w, "likes"), s(c, "videos_id")));
        // w is null when the commenter is deactivated or unknown. s() then gives "" for name and
        // image, and the flags give "0".
        r.addProperty("is_subscriber", w != null && subs(w).anyMatch(this::active) ? "1" : "0");
        r.addProperty("is_admin", s(w, "is_admin").equals("1") ? "1" : "0");
        return r;
    }

    private JsonObject account(JsonObject w, String status, String data) {
        JsonObject r = pick(w, "user_id", "name", "email", "phone", "image_url");
        r.addProperty("status", status);
        r.addProperty("data", data);
        return r;
    }

    void activate(String userId) {
        JsonObject w = user(userId);
        // Throws for an unknown or deactivated user. The new subscription is named after the first
        // package and lasts 30 days; expire_time is in epoch seconds.
        if (w == null) throw new IllegalArgumentException("no user " + userId);
        a(w, "subs").add(fields("subscription_id", "" + ++ids, "plan_title", s(a(db, "packages").get(0).getAsJsonObject(), "name"),
                "payment_timestamp", now("yyyy-MM-dd HH:mm", 0), "start_date", now("dd-MM-yyyy", 0), "expire_date", now("dd-MM-yyyy", 30),
                "expire_time", "" + (System.currentTimeMillis() / 1000 + 30 * 86400), "active", "1"));
    }

    void configure(String key, String value) {
        // Writes into the stored config, so every later config answer carries the new value.
        db.getAsJsonObject("config").addProperty(key, value);
    }

    void addCopies(String videoId, int copies) {
        // videoId must exist. Each copy is a deep copy of the title under a fresh id from the
        // shared counter.
        JsonObject v = find("videos", "videos_id", videoId);
        for (int i = 0; i < copies; i++) {
            JsonObject c = v.deepCopy();
            c.addProperty("videos_id", "" + ++ids);
            a(db, "videos").add(c);
        }
    }

    String smsCode(String phone) {
        List<String> all = codes.get(phone);
        // The newest code sent to the number, or null if none was ever sent.
        return all == null ? null : all.get(all.size() - 1);
    }

    private boolean active(JsonObject x) {
        // expire_time is compared in epoch seconds; Long.parseLong throws when it is empty.
        return s(x, "active").equals("1") && Long.parseLong(s(x, "expire_time")) > System.currentTimeMillis() / 1000;
    }

    private Stream<JsonObject> subs(JsonObject w) { return w == null ? Stream.empty() : each(a(w, "subs")); }
    private String favList() { return q("type").equals("list") ? "follow" : "fav"; }
    /**
     * A missing parameter reads as "", and values are trimmed.
     */
    private String q(String k) { return p.getOrDefault(k, "").trim(); }
    private Stream<JsonObject> videos() { return each(a(db, "videos")); }
    private Stream<JsonObject> channels() { return each(a(db, "channels")); }
    private Stream<JsonObject> users() { return each(a(db, "users")).filter(w -> !s(w, "deactivated").equals("1")); }
    private JsonObject user(String id) { return by("user_id", id); }
    /**
     * An empty value never matches, even against a user whose field is also empty.
     */
    private JsonObject by(String k, String v) { return users().filter(w -> !v.isEmpty() && s(w, k).equals(v)).findFirst().orElse(null); }
    private JsonObject find(String table, String k, String v) { return each(a(db, table)).filter(x -> s(x, k).equals(v)).findFirst().orElse(null); }
    /**
     * A missing or below-1 page counts as 1. Page 3 skips 30 items and returns up to 15.
     */
    private JsonArray page(Stream<JsonObject> items) { return list(items.skip((Math.max(1, num(q("page"))) - 1L) * PAGE).limit(PAGE)); }

    static JsonObject fields(String... keysAndValues) {
        JsonObject r = new JsonObject();
        // Takes key, value pairs, so an odd argument count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) r.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return r;
    }

    static JsonObject st(String status, String data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("data", data);
        return r;
    }

    static JsonObject named(String status, String data) {
        JsonObject r = st(status, data);
        // Repeats data under "name", next to the status fields.
        r.addProperty("name", data);
        return r;
    }

    static String s(JsonObject o, String k) {
        // Gives "" for a null object, a missing key or a JSON null.
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray a(JsonObject o, String k) {
        // A missing array is created and stored in o, so even reads add empty keys to the data.
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonObject o(JsonObject w, String k) {
        // A null owner gets a detached empty object, so nothing is stored; otherwise the missing
        // object is created in w.
        if (w == null) return new JsonObject();
        if (!w.has(k)) w.add(k, new JsonObject());
        return w.getAsJsonObject(k);
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        // The picked elements are shared with o, not copied.
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    static boolean has(JsonObject o, String k, String v) { return a(o, k).contains(new com.google.gson.JsonPrimitive(v)); }
    static Stream<JsonObject> each(JsonArray arr) { return StreamSupport.stream(arr.spliterator(), false).map(JsonElement::getAsJsonObject); }
    static Stream<JsonObject> rev(JsonArray arr) { return IntStream.range(0, arr.size()).mapToObj(i -> arr.get(arr.size() - 1 - i).getAsJsonObject()); }

    static JsonArray list(Stream<? extends JsonElement> items) {
        JsonArray r = new JsonArray();
        items.forEach(r::add);
        return r;
    }

    static boolean drop(JsonArray arr, Predicate<JsonObject> f) {
        boolean any = false;
        // Walks backwards so removing an element does not shift indexes still to be visited.
        for (int i = arr.size() - 1; i >= 0; i--) if (f.test(arr.get(i).getAsJsonObject())) { arr.remove(i); any = true; }
        return any;
    }

    static int num(String v) {
        try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return 0; }
    }

    static String now(String format, int plusDays) {
        // plusDays moves the time forward in whole days, formatted in the JVM's default time zone.
        return new SimpleDateFormat(format, Locale.US).format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }
}
