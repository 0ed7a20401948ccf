/*
 * Stand-in for the game SDK's backend server (not served; sign-in and billing are not rebuilt):
 * a small HTTP server on the JDK alone, default port 18080 (the config's dl_sdk_host). Requests are
 * form-encoded POSTs; answers are JSON {"code":..,"msg":..,"data":..}. Its files live in a data
 * directory, stubs/backend by default (relative to the working directory):
 * - /sdk/yyb/login: needs openid, accesstoken, method and appid; the token is method_openid.
 * - /sdk/yyb/pay: needs paytoken and payparams (JSON with an openid); answers the order and the
 *   player's real-name record from realname.csv (openid,idnumber,name,date,status), adult worked
 *   out from the birth date in the id number; an unknown openid has status 0.
 * - /sdkop/pz/msacert: the cert info of <bundleid>.cert.pem, served under /files/.
 * lastParams holds the form parameters of the last request, for tests.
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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkBackendServer {

    public static final int DEFAULT_PORT = 18080;

    /** One route: the form parameters in, the JSON answer out. */
    interface Route {
        String answer(Map<String, String> params) throws Exception;
    }

    private final File dataDir;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;
    public volatile Map<String, String> lastParams;

    public SdkBackendServer() {
        this(new File("stubs/backend"));
    }

    public SdkBackendServer(File dataDir) {
        this.dataDir = dataDir;
        routes.put("/sdkop/pz/msacert", this::msaCert);
        routes.put("/sdk/yyb/login", this::login);
        routes.put("/sdk/yyb/pay", this::pay);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            server.createContext(route.getKey(), exchange -> {
                String answer;
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    lastParams = parseForm(body);
                    answer = route.getValue().answer(lastParams);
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

    /** The first of names that is missing or empty, or null when all are there. */
    private static String missing(Map<String, String> params, String... names) {
        for (String name : names) {
            if (params.getOrDefault(name, "").isEmpty()) {
                return name;
            }
        }
        return null;
    }

    /** Channel login verification: the game token for the channel account. */
    private String login(Map<String, String> params) {
        String missing = missing(params, "openid", "accesstoken", "method", "appid");
        if (missing != null) {
            return json(1001, "缺少参数 " + missing, "\"\"");
        }
        return json(0, "success", "{\"token\":" + quote(params.get("method") + "_" + params.get("openid")) + "}");
    }

    /** Pay order: zone, goods token URL, ext info and the player's real-name record. */
    private String pay(Map<String, String> params) throws IOException {
        Matcher openId = Pattern.compile("\"openid\"\\s*:\\s*\"([^\"]*)\"").matcher(params.getOrDefault("payparams", ""));
        if (missing(params, "paytoken") != null || !openId.find() || openId.group(1).isEmpty()) {
            return json(1002, "支付参数错误", "\"\"");
        }
        String realName = "{\"status\":0}";
        for (String line : Files.readAllLines(new File(dataDir, "realname.csv").toPath())) {
            String[] f = line.split(",");
            if (f.length == 5 && f[0].equals(openId.group(1))) {
                boolean adult = !LocalDate.parse(f[1].substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE)
                        .plusYears(18).isAfter(LocalDate.now());
                realName = "{\"idnumber\":" + quote(f[1]) + ",\"name\":" + quote(f[2]) + ",\"date\":" + quote(f[3])
                        + ",\"status\":" + f[4] + ",\"adult\":" + adult + "}";
            }
        }
        String payToken = params.get("paytoken");
        return json(0, "success", "{\"zoneid\":\"1\",\"goodstokenurl\":"
                + quote("http://127.0.0.1:" + server.getAddress().getPort() + "/goods/" + payToken)
                + ",\"extinfo\":" + quote("paytoken=" + payToken) + ",\"realname\":" + realName + "}");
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
