package gifserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for the app's GIF API server (UrlUtil.HOST), which can't be had here. Every answer
 * is computed from gifs.tsv beside this file on each request; placeholder.gif is served for every
 * image. Run alone: java stubs/server/gifserver/GifApiServer.java [port]
 */
public class GifApiServer {
    static final int PAGE = 20;
    static final Path DIR = Paths.get("stubs/server");
    /** API requests answered so far (images not counted). */
    public static final AtomicInteger requests = new AtomicInteger();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GifApiServer::handle);
        server.start();
        return server;
    }

    public static String host(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("GIF API server at " + host(start(args.length > 0 ? Integer.parseInt(args[0]) : 0)));
    }

    public static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path[0].equals("img")) {
                body = Files.readAllBytes(DIR.resolve("placeholder.gif"));
                type = "image/gif";
            } else {
                requests.incrementAndGet();
                body = answer(path, host).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String[] path, String host) throws IOException {
        List<String[]> items = load();
        if (path[1].equals("hot")) return "{\"data\":" + hotWords(items) + "}";
        if (path[1].equals("batch")) {
            List<String[]> found = new ArrayList<>();
            for (String id : path[2].split(",")) {
                for (String[] item : items) if (item[0].equals(id)) found.add(item);
            }
            return "{\"data\":" + json(found, host) + "}";
        }
        if (path[1].equals("search")) {
            String words = path[2].replaceAll("\\s", "");
            List<String[]> found = new ArrayList<>();
            for (String[] item : items) {
                if ((item[2] + "," + item[5]).replaceAll("\\s", "").contains(words)) found.add(0, item);
            }
            return page(found, Integer.parseInt(path[3].substring(3)), host);
        }
        String[] feed = path[2].split("-");
        boolean timeline = feed[0].equals("tl");
        String channel = timeline ? feed[1] : feed[0];
        List<String[]> inChannel = new ArrayList<>();
        for (String[] item : items) {
            if (!item[1].equals(channel)) continue;
            if (timeline) inChannel.add(item); else inChannel.add(0, item);
        }
        int index = Integer.parseInt(feed[2]);
        if (timeline && index == 0) index = pages(inChannel) / 2 + 1;
        return page(inChannel, index, host);
    }

    /** Page p of 1..N, or an answer with no "data" object outside that range. */
    static String page(List<String[]> items, int p, String host) {
        int total = pages(items);
        if (p < 1 || p > total) return "{\"msg\":\"no such page\"}";
        List<String[]> slice = items.subList((p - 1) * PAGE, Math.min(items.size(), p * PAGE));
        return "{\"data\":{\"data\":" + json(slice, host) + ",\"totalPage\":" + total + ",\"pageIndex\":" + p
                + ",\"last\":" + (p == total) + "}}";
    }

    static int pages(List<String[]> items) {
        return Math.max(1, (items.size() + PAGE - 1) / PAGE);
    }

    static String hotWords(List<String[]> items) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String[] item : items) {
            for (String tag : item[5].split(",")) counts.merge(tag, 1, Integer::sum);
        }
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort(Comparator.comparing((String w) -> -counts.get(w)));
        StringBuilder out = new StringBuilder("[");
        for (String word : words.subList(0, Math.min(9, words.size()))) {
            out.append(out.length() > 1 ? "," : "").append(quote(word));
        }
        return out.append("]").toString();
    }

    static String json(List<String[]> items, String host) {
        StringBuilder out = new StringBuilder("[");
        for (String[] item : items) {
            StringBuilder tags = new StringBuilder("[");
            for (String tag : item[5].split(",")) {
                tags.append(tags.length() > 1 ? "," : "").append("{\"name\":").append(quote(tag)).append("}");
            }
            out.append(out.length() > 1 ? "," : "")
                    .append("{\"id\":").append(quote(item[0]))
                    .append(",\"name\":").append(quote(item[2]))
                    .append(",\"gifUrl\":").append(quote(host + "/img/" + item[0] + "-s.gif"))
                    .append(",\"gifUrlDetail\":").append(quote(host + "/img/" + item[0] + ".gif"))
                    .append(",\"dimensions\":").append(item[3].equals("null") ? "null" : quote(item[3]))
                    .append(",\"size\":").append(item[4])
                    .append(",\"tags\":").append(tags).append("]}");
        }
        return out.append("]").toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The data file's rows: id, channel, name, dimensions, size, tags; oldest first. */
    static List<String[]> load() throws IOException {
        List<String[]> items = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("gifs.tsv"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isEmpty()) items.add(line.split("\t"));
        }
        return items;
    }
}
