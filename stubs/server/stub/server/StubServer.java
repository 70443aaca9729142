// A stand-in for the app's server, which can't be had here: serves SERVER_URL + "rest-api/v130/<path>" on 127.0.0.1,
// and the streams that the seed names by path (media/<name>.wav, .vtt).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String API = "rest-api/v130/", KEY = "YOUR_API_KEY";
    /** Paths whose callers read only the HTTP code, so a refusal there answers 400. */
    static final List<String> RAW = Arrays.asList("request", "report_user", "store_payment_info", "store_event_purchase_info");
    private final HttpServer http;
    private final Store store;
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();

    private StubServer(HttpServer http) throws IOException {
        this.http = http;
        store = new Store(url());
        http.createContext("/", this::handle);
        // a player reading a stream slowly must not hold up the other calls
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Binds 127.0.0.1:port (0 = a free port) and starts serving. */
    public static StubServer start(int port) {
        try {
            return new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("serving " + start(Integer.parseInt(args[0])).url());
    }

    /** The app's SERVER_URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests: the only way a user's subscription becomes active (30 days). */
    public void activateSubscription(String userId) {
        synchronized (store) {
            store.activate(userId);
        }
    }

    /** For tests: adds copies of a title under new ids. */
    public void addCopies(String videoId, int copies) {
        synchronized (store) {
            store.addCopies(videoId, copies);
        }
    }

    /** For tests: changes a setting that GET config answers. */
    public void configure(String key, String value) {
        synchronized (store) {
            store.configure(key, value);
        }
    }

    /** For tests: from now on answers this call (the path after rest-api/v130/) with the HTTP code, or drops the
     *  connection for 0; a null code serves it again. */
    public void fail(String call, Integer code) {
        if (code == null) failing.remove(call);
        else failing.put(call, code);
    }

    /** For tests: the last code sent to this number, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCode(phone);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        Map<String, byte[]> files = new HashMap<>();
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        if (type != null && type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
        else p.putAll(form(new String(body, UTF_8)));
        int code = 200;
        JsonElement answer = null;
        Integer failed = path.startsWith(API) ? failing.get(path.substring(API.length())) : null;
        if (failed != null && failed == 0) {
            ex.close();
            return;
        } else if (failed != null) {
            out = new Gson().toJson(Store.st("error", "failed")).getBytes(UTF_8);
            ex.sendResponseHeaders(failed, out.length);
            ex.getResponseBody().write(out);
            ex.close();
            return;
        }
        synchronized (store) {
            out = path.startsWith("uploads/") ? store.uploads.get(path.substring(8)) : path.startsWith("media/") ? Store.media(path.substring(6)) : null;
            if (out != null) {
                // an uploaded photo or a stream's file
            } else if (!path.startsWith(API)) {
                code = 404;
            } else if (!KEY.equals(ex.getRequestHeaders().getFirst("API-KEY")) && !KEY.equals(p.get("api_secret_key"))) {
                code = 401;
                answer = Store.st("error", "wrong api key");
            } else {
                try {
                    answer = store.answer(path.substring(API.length()), p, files);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    code = 500;
                    answer = Store.st("error", String.valueOf(e));
                }
                if (answer == null) code = 404;
                else if (RAW.contains(path.substring(API.length())) && Store.s(answer.getAsJsonObject(), "status").equals("error")) code = 400;
            }
            if (out == null) out = new Gson().toJson(answer != null ? answer : Store.st("error", "not found")).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", answer == null && code == 200 ? path.endsWith(".wav") ? "audio/wav" : path.endsWith(".vtt") ? "text/vtt" : "image/jpeg" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw != null && !raw.isEmpty()) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return p;
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
            if (!m.find()) continue;
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (part.substring(0, head).contains("filename=")) files.put(m.group(1), value.getBytes(ISO_8859_1));
            else p.put(m.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
        }
    }
}
