/*
 * Serves prefix matches from its fixed list over local HTTP, decoding wd as UTF-8. Other query
 * parameters are ignored, and a missing or empty wd gives an empty s.
 */
package suggestion;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Baidu's suggestion server, which can't be reached here. It answers GET /su?wd=TEXT
 * as window.baidu.sug({"q":"TEXT","p":false,"s":[...]}); where s holds the words of its own list
 * that begin with TEXT. Start it with: java stubs/suggestion/SuggestionServer.java [port]
 */
public class SuggestionServer {
    static final String[] WORDS = {"android", "android studio", "apple", "app store", "java",
            "javascript", "json", "百度", "百度地图", "百度翻译", "天气", "天气预报"};

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/su", exchange -> {
            String wd = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("wd=")) {
                    wd = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
                }
            }
            StringBuilder s = new StringBuilder();
            for (String word : WORDS) {
                if (!wd.isEmpty() && word.startsWith(wd)) {
                    s.append(s.length() == 0 ? "" : ",").append(quote(word));
                }
            }
            byte[] body = ("window.baidu.sug({\"q\":" + quote(wd) + ",\"p\":false,\"s\":[" + s
                    + "]});").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
