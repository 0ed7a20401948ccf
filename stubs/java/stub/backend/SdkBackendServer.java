/*
 * Stand-in for the game SDK's backend server (not served; sign-in and billing are not rebuilt):
 * a small HTTP server on the JDK alone, default port 18080 (the config's dl_sdk_host). Requests are
 * form-encoded POSTs; answers are JSON {"code":..,"msg":..,"data":..}. Its files live in a data
 * directory, stubs/backend by default (relative to the working directory).
 * Run by itself: java -cp target/classes stub.backend.SdkBackendServer [port]
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkBackendServer {

    public static final int DEFAULT_PORT = 18080;

    /** One route: the form parameters in, the JSON answer out. */
    interface Route {
        String answer(Map<String, String> params) throws Exception;
    }

    private final File dataDir;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;

    public SdkBackendServer() {
        this(new File("stubs/backend"));
    }

    public SdkBackendServer(File dataDir) {
        this.dataDir = dataDir;
        routes.put("/sdkop/pz/msacert", this::msaCert);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            server.createContext(route.getKey(), exchange -> {
                String answer;
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    answer = route.getValue().answer(parseForm(body));
                } catch (Exception e) {
                    answer = json(500, "服务器异常: " + e, "\"\"");
                }
                send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            });
        }
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Cert info of the PEM kept for the bundle id, or "" when there is none. */
    private String msaCert(Map<String, String> params) throws Exception {
        File pem = new File(dataDir, params.getOrDefault("bundleid", "") + ".cert.pem");
        if (!pem.isFile()) {
            return json(0, "success", "\"\"");
        }
        byte[] bytes = Files.readAllBytes(pem.toPath());
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(bytes));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            md5.append(String.format("%02x", b));
        }
        String data = "{\"fileurl\":" + quote("http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + pem.getName())
                + ",\"filemd5\":" + quote(md5.toString())
                + ",\"filename\":" + quote(pem.getName())
                + ",\"starttime\":" + cert.getNotBefore().getTime() / 1000
                + ",\"endtime\":" + cert.getNotAfter().getTime() / 1000 + "}";
        return json(0, "success", data);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** The answer; data is JSON text (an object, or a quoted string). */
    static String json(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + data + "}";
    }

    /** A JSON string literal. */
    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        SdkBackendServer backend = new SdkBackendServer();
        backend.start(port);
        System.out.println("SDK backend stand-in on http://127.0.0.1:" + port + ", data: " + backend.dataDir.getAbsolutePath());
    }
}
