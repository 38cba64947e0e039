/*
 * Stand-in for the Velviza server, which can't be had here: the dao/document calls that the app
 * makes, on this machine, storing documents in a folder. See README.
 *
 *   java stubs/server/com/velviza/server/VelvizaServer.java PORT STORAGE SESSION_KEY \
 *       [DROPBOX_AUTHENTICATED DROPBOX_INTEGRATION_ENABLED]
 *
 * A record's documents are files in STORAGE/OBJECT_ID/OBJECT_REF_ID (Drive entries as ID.json),
 * and the Dropbox account is the folder STORAGE/dropbox.
 */
package com.velviza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VelvizaServer {

  /** An entry of the docs JSON is a flat object of string fields; its "id" names it. */
  private static final Pattern ENTRY = Pattern.compile("\\{[^{}]*\\}");
  private static final Pattern ID_FIELD = Pattern.compile("\"id\":\"((?:[^\"\\\\]|\\\\.)*)\"");

  private final File storage;
  private final String sessionKey;
  private final String dropBoxAuthenticated;
  private final String dropBoxIntegrationEnabled;
  private final HttpServer http;
  /** The actions served, in order. */
  public final List<String> actions = new ArrayList<>();

  public VelvizaServer(int port, File storage, String sessionKey,
      String dropBoxAuthenticated, String dropBoxIntegrationEnabled) throws IOException {
    this.storage = storage;
    this.sessionKey = sessionKey;
    this.dropBoxAuthenticated = dropBoxAuthenticated;
    this.dropBoxIntegrationEnabled = dropBoxIntegrationEnabled;
    http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    http.createContext("/dao/document", this::handle);
    http.start();
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  public static void main(String[] args) throws IOException {
    VelvizaServer server = new VelvizaServer(Integer.parseInt(args[0]), new File(args[1]),
        args[2], args.length > 3 ? args[3] : "Y", args.length > 4 ? args[4] : "Y");
    System.out.println("Velviza server stand-in on http://localhost:" + server.port() + "/");
  }

  private void handle(HttpExchange exchange) throws IOException {
    Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
    params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(),
        StandardCharsets.UTF_8)));
    int status = 200;
    String reply;
    if (!sessionKey.equals(params.get("sessionKey"))) {
      status = 401;
      reply = "{\"error\":\"invalid session\"}";
    } else {
      try {
        reply = serve(params.get("a"), params);
        synchronized (actions) {
          actions.add(params.get("a"));
        }
      } catch (Exception e) {
        status = 400;
        reply = "{\"error\":" + quote(String.valueOf(e)) + "}";
      }
    }
    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private String serve(String action, Map<String, String> p) throws IOException {
    File record = new File(storage, p.get("objectId") + "/" + p.get("objectRefId"));
    File dropbox = new File(storage, "dropbox");
    switch (action) {
      case "getDocumentConfig":
        return "{\"dropBoxAuthenticated\":" + quote(dropBoxAuthenticated)
            + ",\"dropBoxIntegrationEnabled\":" + quote(dropBoxIntegrationEnabled) + "}";
      case "uploadDoc":
        return store(record, p.get("docName"),
            Base64.getMimeDecoder().decode(p.get("encodedDocStr")));
      case "getDropBoxDocuments": {
        StringBuilder list = new StringBuilder();
        File[] files = dropbox.listFiles();
        for (File file : files != null ? files : new File[0]) {
          list.append(list.length() == 0 ? "" : ",").append("{\"name\":")
              .append(quote(file.getName())).append(",\"docSize\":").append(file.length())
              .append('}');
        }
        return "[" + list + "]";
      }
      case "attachDropBoxDocument":
        return store(record, p.get("docName"),
            Files.readAllBytes(new File(dropbox, p.get("docName")).toPath()));
      case "saveGoogleDocuments": {
        int saved = 0;
        int alreadyAdded = 0;
        Matcher entry = ENTRY.matcher(p.get("docs"));
        while (entry.find()) {
          Matcher id = ID_FIELD.matcher(entry.group());
          File file = new File(record, (id.find() ? id.group(1) : "doc" + saved) + ".json");
          if (file.exists()) {
            alreadyAdded++;
          } else {
            store(record, file.getName(), entry.group().getBytes(StandardCharsets.UTF_8));
            saved++;
          }
        }
        return "{\"savedDocCount\":" + saved + ",\"alreadyAddedDocCount\":" + alreadyAdded + "}";
      }
      case "deletedmDocument": {
        File file = new File(record, String.valueOf(p.get("docName")));
        return "{\"deleted\":" + (p.containsKey("docName") && file.delete() ? 1 : 0) + "}";
      }
      default:
        throw new IllegalArgumentException("unknown action " + action);
    }
  }

  private static String store(File record, String name, byte[] content) throws IOException {
    record.mkdirs();
    Files.write(new File(record, name).toPath(), content);
    return "{\"docName\":" + quote(name) + ",\"docSize\":" + content.length + "}";
  }

  private static Map<String, String> parse(String form) {
    Map<String, String> params = new HashMap<>();
    for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
      int eq = pair.indexOf('=');
      params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return params;
  }

  private static String quote(String text) {
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
  }
}
