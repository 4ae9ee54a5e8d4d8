/*
 * Stand-in for the game's score server (scores.snowpeak.example/hof), which isn't rebuilt here.
 * submitscore.asp keeps a name and score for a game and series, in memory while it runs;
 * showscore.asp answers the best `top` of them, highest first, as name~~score pairs joined by ~~.
 * It listens on a loopback port; the emulator reaches it as its HTTP proxy.
 */
package hof;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

    private static class Entry {
        final String game;
        final String series;
        final String name;
        final int score;

        Entry(String game, String series, String name, int score) {
            this.game = game;
            this.series = series;
            this.name = name;
            this.score = score;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final HttpServer server;

    // port 0 takes a free one
    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/hof/submitscore.asp", this::submit);
        server.createContext("/hof/showscore.asp", this::show);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private void submit(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        int score;
        try {
            score = Integer.parseInt(params.get("score"));
        } catch (NumberFormatException e) {
            answer(exchange, 400, "bad score");
            return;
        }
        String name = params.get("name");
        if (name == null || name.isEmpty()) {
            answer(exchange, 400, "no name");
            return;
        }
        synchronized (entries) {
            entries.add(new Entry(params.get("game"), params.get("series"), name, score));
        }
        answer(exchange, 200, "");
    }

    private void show(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        int top;
        try {
            top = Integer.parseInt(params.get("top"));
        } catch (NumberFormatException e) {
            answer(exchange, 400, "bad top");
            return;
        }
        List<Entry> found = new ArrayList<>();
        synchronized (entries) {
            for (Entry entry : entries) {
                if (entry.game != null && entry.game.equals(params.get("game"))
                        && entry.series != null && entry.series.equals(params.get("series"))) {
                    found.add(entry);
                }
            }
        }
        found.sort((a, b) -> Integer.compare(b.score, a.score));
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < found.size() && i < top; i++) {
            if (i > 0) {
                body.append("~~");
            }
            body.append(found.get(i).name).append("~~").append(found.get(i).score);
        }
        answer(exchange, 200, body.toString());
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("score server stand-in on 127.0.0.1:" + server.getPort());
    }
}
