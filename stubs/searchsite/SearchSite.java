// Stand-in for the music search site the app scrapes: a small local HTTP server over a folder of audio files; see README.
package searchsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class SearchSite {
    private final File folder;
    private final HttpServer server;

    private SearchSite(File folder, HttpServer server) {
        this.folder = folder;
        this.server = server;
    }

    public static SearchSite start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final SearchSite site = new SearchSite(folder, server);
        server.createContext("/search/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = decode(rest(exchange, "/search/"));
                send(exchange, 200, "text/html; charset=utf-8", site.page(query).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/file/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = decode(rest(exchange, "/file/"));
                File file = new File(site.folder, name);
                if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "audio/mpeg", Files.readAllBytes(file.toPath()));
                }
            }
        });
        server.start();
        return site;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/search/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SearchSite site = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(site.baseUrl());
    }

    private String page(String query) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><ul>");
        File[] files = folder.listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files);
        String needle = query.trim().toLowerCase(Locale.ROOT);
        for (File file : files) {
            String name = file.getName();
            if (needle.isEmpty() || !file.isFile() || !name.toLowerCase(Locale.ROOT).contains(needle)) continue;
            String base = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
            int dash = base.indexOf(" - ");
            String author = dash < 0 ? "" : base.substring(0, dash);
            String title = dash < 0 ? base : base.substring(dash + 3);
            long seconds = file.length() * 8 / 128000;
            html.append("<li class=\"cplayer-sound-item\" data-download-url=\"http://127.0.0.1:")
                    .append(server.getAddress().getPort()).append("/file/").append(URLEncoder.encode(name, "UTF-8"))
                    .append("\"><b class=\"cplayer-data-sound-title\">").append(escape(title))
                    .append("</b> <i class=\"cplayer-data-sound-author\">").append(escape(author))
                    .append("</i> <em class=\"cplayer-data-sound-time\">")
                    .append(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)).append("</em></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String rest(HttpExchange exchange, String prefix) {
        String path = exchange.getRequestURI().getRawPath();
        String rest = path.length() > prefix.length() ? path.substring(prefix.length()) : "";
        return rest.endsWith("/") ? rest.substring(0, rest.length() - 1) : rest;
    }

    private static String decode(String raw) {
        try {
            return URLDecoder.decode(raw, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return "";
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
