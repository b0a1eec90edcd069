/*
 * Stand-in for the online score centre, the server behind the app's helpers.ASYNCHTTP. The real
 * server can't be had. This one is in-memory only (everything is lost on stop), listens on
 * 127.0.0.1 only, and does the real work for every call the app makes:
 * it stores what is posted and answers what is asked.
 *
 *   POST|PUT /match                  upsert {id,name,matchStatus,number_of_overs}; tag on creation
 *   GET  /match/{id}                 {"match":{id,name,matchStatus,number_of_overs,tag}} or 404
 *   POST /match/state                {id, data: Match}: latest state per data.id; creates the match
 *   POST /match/event                appended;   POST /match/eventSummary: last one kept
 *   GET  /match/{id}/latestMatchState {"currentMatchState": last state body | null}
 *   POST /player                     upsert {id,name}; {"players":[{id,name,tag}]}
 *   GET  /matches/contain/{kw}       {"matchListByUserTag":[search items]}
 *   POST /feedback                   appended (an empty body counts as {})
 *   GET  /feedback, /match/{id}/events, /match/{id}/eventSummary   read back what was posted
 *
 * Request bodies are decoded as ISO-8859-1 (the app's StringEntity has no charset) unless the
 * Content-Type names a charset. Every reply is a JSON object in UTF-8; bad JSON or a missing id
 * gets 400 {"error":...}, an unknown route or match 404 {"error":...}.
 */
package com.tallafen.scorecentre;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ScoreCentreServer implements AutoCloseable {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String FIRST_INNINGS = "FIRST_INNINGS", MATCH_TIED = "MATCH_TIED";

    private final int requestedPort;
    private int boundPort;
    private HttpServer server;
    private ExecutorService pool;

    // The stored data; every access holds the lock on this server.
    private final Map<String, ObjectNode> matches = new LinkedHashMap<>();   // id -> match record
    private final Map<String, JsonNode> latestStates = new HashMap<>();      // match id -> state body
    private final List<JsonNode> events = new ArrayList<>();
    private final Map<String, JsonNode> eventSummaries = new HashMap<>();    // match id -> last one
    private final Map<String, ObjectNode> players = new LinkedHashMap<>();   // id -> {id,name,tag}
    private final List<JsonNode> feedback = new ArrayList<>();
    private int matchTags, playerTags;

    /** A server for the given port; 0 takes any free port. Nothing listens until {@link #start()}. */
    public ScoreCentreServer(int port) {
        this.requestedPort = port;
    }

    /** Binds 127.0.0.1 and starts serving; returns this. A second call does nothing. */
    public synchronized ScoreCentreServer start() {
        if (server != null) return this;
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            server = HttpServer.create(new InetSocketAddress(loopback, requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("score centre: cannot bind 127.0.0.1:" + requestedPort, e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "score-centre");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        boundPort = server.getAddress().getPort();
        return this;
    }

    /** Stops serving and frees the port. Stored data stays in this instance. */
    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    @Override
    public void close() {
        stop();
    }

    /** The port bound by the last start(), else the port asked for. */
    public synchronized int port() {
        return boundPort != 0 ? boundPort : requestedPort;
    }

    /** "http://127.0.0.1:PORT", the base URL to give the app. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Runs the stand-in on its own: port from args[0], default 8181. */
    public static void main(String[] args) {
        ScoreCentreServer s = new ScoreCentreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8181).start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Score centre stand-in listening on " + s.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Reply {
        final int status;
        final JsonNode body;
        Reply(int status, JsonNode body) { this.status = status; this.body = body; }
    }

    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        BadRequest(String message) { super(message); }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Reply r;
            try {
                r = route(ex);
            } catch (BadRequest e) {
                r = error(400, e.getMessage());
            } catch (RuntimeException e) {
                r = error(500, String.valueOf(e));
            }
            byte[] bytes = JSON.writeValueAsBytes(r.body);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(r.status, head ? -1 : bytes.length);
            if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = readBody(ex);
        if (path.length() > 1 && path.endsWith("/") && !path.startsWith("/matches/contain/")) {
            path = path.substring(0, path.length() - 1);
        }
        switch (method + " " + path) {
            case "POST /match": return saveMatch(object(body), 201);
            case "PUT /match": return saveMatch(object(body), 200);
            case "POST /match/state": return saveState(object(body));
            case "POST /match/event": return saveEvent(object(body));
            case "POST /match/eventSummary": return saveEventSummary(object(body));
            case "POST /player": return savePlayer(object(body));
            case "POST /feedback": return saveFeedback(body.trim().isEmpty() ? JSON.createObjectNode() : object(body));
            default: break;
        }
        String[] seg = path.substring(1).split("/", -1);
        if ("GET".equals(method)) {
            if (path.startsWith("/matches/contain/")) {
                // loopj splits a keyword holding '?' into path and query: put it back together.
                String kw = path.substring("/matches/contain/".length()) + (query != null ? "?" + query : "");
                return search(decode(kw));
            }
            if (path.equals("/feedback")) return readBack("feedback", feedback, null);
            if (seg.length == 2 && seg[0].equals("match")) return getMatch(decode(seg[1]));
            if (seg.length == 3 && seg[0].equals("match") && seg[2].equals("events")) return readBack("events", events, decode(seg[1]));
            if (seg.length == 3 && seg[0].equals("match") && seg[2].equals("eventSummary")) return eventSummary(decode(seg[1]));
            if (seg.length == 3 && seg[0].equals("match") && seg[2].equals("latestMatchState")) {
                return latestState(decode(seg[1]));
            }
        }
        return error(404, "no route " + method + " " + path);
    }

    private static String readBody(HttpExchange ex) throws IOException {
        Charset cs = StandardCharsets.ISO_8859_1;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            for (String param : type.split(";")) {
                String p = param.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try { cs = Charset.forName(p.substring(8).replace("\"", "").trim()); } catch (RuntimeException ignored) { }
                }
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), cs);
        }
    }

    /** Percent-decodes a path part as UTF-8; '+' stays '+'. */
    private static String decode(String raw) {
        try {
            return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new BadRequest("bad percent-encoding: " + raw);
        }
    }

    private static ObjectNode object(String body) {
        JsonNode n;
        try {
            n = JSON.readTree(body);
        } catch (JsonProcessingException e) {
            throw new BadRequest("bad JSON: " + e.getOriginalMessage());
        }
        if (n == null || !n.isObject()) throw new BadRequest("body must be a JSON object");
        return (ObjectNode) n;
    }

    /** The non-empty text at node.field, else a 400 naming the field. */
    private static String requireId(JsonNode node, String field) {
        String id = text(node, field);
        if (id == null || id.isEmpty()) throw new BadRequest("missing " + field);
        return id;
    }

    private static String text(JsonNode node, String field) {
        JsonNode v = node == null ? null : node.get(field);
        return v == null || v.isNull() || v.isContainerNode() ? null : v.asText();
    }

    private static Reply error(int status, String message) {
        return new Reply(status, JSON.createObjectNode().put("error", message));
    }

    private static Reply ok(int status, String field, JsonNode value) {
        ObjectNode o = JSON.createObjectNode();
        if (field != null) o.set(field, value);
        return new Reply(status, o);
    }

    // ------------------------------------------------------------------ the routes

    private synchronized ObjectNode matchRecord(String id) {
        ObjectNode m = matches.get(id);
        if (m == null) {
            m = JSON.createObjectNode();
            m.put("id", id);
            m.putNull("name");
            m.putNull("matchStatus");
            m.put("number_of_overs", 0);
            m.put("tag", String.format("M%04d", ++matchTags));
            matches.put(id, m);
        }
        return m;
    }

    private synchronized Reply saveMatch(ObjectNode in, int status) {
        ObjectNode m = matchRecord(requireId(in, "id"));
        for (String f : new String[] {"name", "matchStatus", "number_of_overs"}) {
            if (in.has(f)) m.set(f, in.get(f));
        }
        return ok(status, "match", m.deepCopy());
    }

    private synchronized Reply getMatch(String id) {
        ObjectNode m = matches.get(id);
        return m == null ? error(404, "unknown match " + id) : ok(200, "match", m.deepCopy());
    }

    private synchronized Reply saveState(ObjectNode in) {
        JsonNode data = in.get("data");
        if (data == null || !data.isObject()) throw new BadRequest("missing data");
        String id = requireId(data, "id");
        boolean created = !matches.containsKey(id);
        ObjectNode m = matchRecord(id);
        if (created) {
            if (data.has("name")) m.set("name", data.get("name"));
            if (data.has("number_of_overs")) m.set("number_of_overs", data.get("number_of_overs"));
        }
        String innings = text(data.get("state"), "innings");
        if (innings != null) m.put("matchStatus", innings);
        latestStates.put(id, in);
        return ok(201, "id", in.get("id"));
    }

    private synchronized Reply saveEvent(ObjectNode in) {
        requireId(in, "matchId");
        events.add(in);
        return ok(201, null, null);
    }

    private synchronized Reply saveEventSummary(ObjectNode in) {
        eventSummaries.put(requireId(in, "matchId"), in);
        return ok(201, null, null);
    }

    /** {field: [the items, those of one matchId when given]}. */
    private synchronized Reply readBack(String field, List<JsonNode> items, String matchId) {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode n : items) if (matchId == null || matchId.equals(text(n, "matchId"))) list.add(n);
        return ok(200, field, list);
    }

    private synchronized Reply eventSummary(String id) {
        return ok(200, "eventSummary", eventSummaries.getOrDefault(id, JSON.nullNode()));
    }

    private synchronized Reply latestState(String id) {
        JsonNode state = latestStates.get(id);
        return ok(200, "currentMatchState", state == null ? JSON.nullNode() : state);
    }

    private synchronized Reply savePlayer(ObjectNode in) {
        String id = requireId(in, "id");
        ObjectNode p = players.get(id);
        if (p == null) {
            p = JSON.createObjectNode();
            p.put("id", id);
            p.putNull("name");
            p.put("tag", String.format("P%04d", ++playerTags));
            players.put(id, p);
        }
        if (in.has("name")) p.set("name", in.get("name"));
        ObjectNode reply = JSON.createObjectNode();
        reply.putArray("players").add(p.deepCopy());
        return new Reply(201, reply);
    }

    private synchronized Reply saveFeedback(ObjectNode in) {
        feedback.add(in);
        return ok(201, null, null);
    }

    private synchronized Reply search(String keyword) {
        String kw = keyword.toLowerCase(Locale.ROOT);
        ObjectNode reply = JSON.createObjectNode();
        ArrayNode list = reply.putArray("matchListByUserTag");
        for (ObjectNode m : matches.values()) {
            JsonNode state = latestStates.get(m.get("id").asText());
            JsonNode d = state == null ? null : state.get("data");
            ObjectNode item = searchItem(m, d);
            String[] haystack = {text(item, "name"), text(item, "tag"),
                    text(item.get("team1"), "teamName"), text(item.get("team2"), "teamName")};
            for (String h : haystack) {
                if (h != null && h.toLowerCase(Locale.ROOT).contains(kw)) {
                    list.add(item);
                    break;
                }
            }
        }
        return new Reply(200, reply);
    }

    /** One WebServiceOnlineSearchMatch: exactly the keys the app's class has. d = latest Match or null. */
    private static ObjectNode searchItem(ObjectNode m, JsonNode d) {
        ObjectNode item = JSON.createObjectNode();
        item.put("id", text(m, "id"));
        String name = text(m, "name");
        item.put("name", name != null ? name : text(d, "name"));
        item.put("tag", text(m, "tag"));
        JsonNode overs = d != null && d.hasNonNull("number_of_overs") ? d.get("number_of_overs") : m.get("number_of_overs");
        item.put("numberOfOvers", overs == null ? 0 : overs.asInt(0));
        JsonNode st = d == null ? null : d.get("state");
        String innings = text(st, "innings");
        if (innings == null) innings = text(m, "matchStatus");
        item.put("innings", innings != null ? innings : FIRST_INNINGS);
        item.put("batting_team", teamName(d, text(st, "batting_team")));
        item.put("winning_team", teamName(d, text(st, "winning_team")));
        item.set("team1", searchTeam(d == null ? null : d.get("team1")));
        item.set("team2", searchTeam(d == null ? null : d.get("team2")));
        return item;
    }

    /** A state's team id as that team's name; "MATCH_TIED" passes through; anything else null. */
    private static String teamName(JsonNode d, String teamId) {
        if (teamId == null) return null;
        if (MATCH_TIED.equals(teamId)) return MATCH_TIED;
        for (String t : new String[] {"team1", "team2"}) {
            JsonNode team = d == null ? null : d.get(t);
            if (teamId.equals(text(team, "id"))) return text(team, "name");
        }
        return null;
    }

    /** One WebServiceOnlineSearchMatchTeam {teamName,totalRuns,totalWickets,totalBalls}. */
    private static ObjectNode searchTeam(JsonNode t) {
        ObjectNode o = JSON.createObjectNode();
        o.put("teamName", text(t, "name"));
        o.put("totalRuns", t == null ? 0 : t.path("total_runs").asInt(0));
        o.put("totalWickets", t == null ? 0 : t.path("total_wickets").asInt(0));
        o.put("totalBalls", t == null ? 0 : t.path("total_balls").asInt(0));
        return o;
    }
}
