// A stand-in for the HTTP proxy that the configuration's server_proxy names: on this machine, it asks for the
// configured user and password, then forwards each request to the address in its request line.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Accepts a request only if its Proxy-Authorization equals the Basic credential made from the user
 * and password, and otherwise answers 407. It replays each accepted request to its target without
 * a proxy, dropping Proxy- headers, records the target in forwarded, and returns only the target's
 * code, body and Content-Type.
 */
public class StubProxy {
    private final HttpServer http;
    private final String credential;
    /** The addresses forwarded so far. */
    public final List<String> forwarded = Collections.synchronizedList(new ArrayList<>());

    private StubProxy(HttpServer http, String user, String pass) {
        this.http = http;
        credential = "Basic " + Base64.getEncoder().encodeToString((user + ":" + pass).getBytes(UTF_8));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Listens on this machine's loopback address at port. */
    public static StubProxy start(int port, String user, String pass) {
        try {
            return new StubProxy(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), user, pass);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!credential.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization"))) {
            ex.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
            ex.sendResponseHeaders(407, -1);
            ex.close();
            return;
        }
        HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(ex.getRequestMethod());
        ex.getRequestHeaders().forEach((k, v) -> {
            if (!k.startsWith("Proxy-")) v.forEach(value -> c.addRequestProperty(k, value));
        });
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        if (body.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            out = in == null ? new byte[0] : in.readAllBytes();
        }
        forwarded.add(ex.getRequestURI().toString());
        ex.getResponseHeaders().set("Content-Type", String.valueOf(c.getContentType()));
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }
}
