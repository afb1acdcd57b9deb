// Stand-in for a Maven repository manager's HTTP search/content API (the real server is not available to tests).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/** Serves the search and content URLs from a folder holding one Maven-layout folder per repository id. */
public class RepositoryManagerStub {

  private static final String SEARCH = "/service/local/lucene/search";
  private static final String CONTENT = "/content/repositories/";

  private final File root;
  private final int port;
  private HttpServer server;
  private ExecutorService executor;

  private record Link(String classifier, String extension) {
  }

  private record Artifact(String g, String a, String v, Map<String, List<Link>> hits) {
  }

  public RepositoryManagerStub(File root, int port) {
    this.root = root;
    this.port = port;
  }

  public void start() throws IOException {
    server = HttpServer.create(new InetSocketAddress(port), 0);
    executor = Executors.newCachedThreadPool();
    server.setExecutor(executor);
    server.createContext("/", this::handle);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  private void handle(HttpExchange ex) throws IOException {
    try (ex) {
      String path = ex.getRequestURI().getPath();
      String method = ex.getRequestMethod();
      if (path.equals(SEARCH) && method.equals("GET")) {
        byte[] body = search(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
      } else if (path.startsWith(CONTENT) && !path.contains("..") && (method.equals("GET") || method.equals("HEAD"))) {
        Path file = new File(root, path.substring(CONTENT.length())).toPath();
        if (!Files.isRegularFile(file)) {
          ex.sendResponseHeaders(404, -1);
        } else if (method.equals("HEAD")) {
          ex.getResponseHeaders().set("Content-Length", Long.toString(Files.size(file)));
          ex.sendResponseHeaders(200, -1);
        } else {
          ex.sendResponseHeaders(200, Files.size(file));
          Files.copy(file, ex.getResponseBody());
        }
      } else {
        ex.sendResponseHeaders(404, -1);
      }
    }
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    for (String p : raw == null ? new String[0] : raw.split("&")) {
      int i = p.indexOf('=');
      if (i > 0) {
        q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
            URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
      }
    }
    return q;
  }

  private String search(Map<String, String> q) throws IOException {
    List<Artifact> found = filter(scan(), q);
    int max = Integer.getInteger("stub.maxResults", 200);
    boolean paged = q.containsKey("from") || q.containsKey("count");
    StringBuilder sb = new StringBuilder("<searchNGResponse>\n");
    sb.append("<totalCount>").append(found.size()).append("</totalCount>\n");
    if (!paged && found.size() > max) {
      return sb.append("<tooManyResults>true</tooManyResults>\n</searchNGResponse>\n").toString();
    }
    sb.append("<tooManyResults>false</tooManyResults>\n");
    if (paged) {
      int from = Math.min(Integer.parseInt(q.getOrDefault("from", "0")), found.size());
      int count = Integer.parseInt(q.getOrDefault("count", Integer.toString(found.size())));
      found = found.subList(from, (int) Math.min((long) from + count, found.size()));
    }
    sb.append("<data>\n");
    for (Artifact art : found) {
      sb.append("<artifact>").append(el("groupId", art.g())).append(el("artifactId", art.a())).append(el("version", art.v()))
          .append("\n<artifactHits>\n");
      for (Map.Entry<String, List<Link>> hit : art.hits().entrySet()) {
        sb.append("<artifactHit>").append(el("repositoryId", hit.getKey())).append("<artifactLinks>\n");
        for (Link l : hit.getValue()) {
          sb.append("<artifactLink>").append(l.classifier() == null ? "" : el("classifier", l.classifier()))
              .append(el("extension", l.extension())).append("</artifactLink>\n");
        }
        sb.append("</artifactLinks></artifactHit>\n");
      }
      sb.append("</artifactHits></artifact>\n");
    }
    return sb.append("</data>\n</searchNGResponse>\n").toString();
  }

  private static List<Artifact> filter(Map<String, Artifact> all, Map<String, String> q) {
    String g = q.get("g");
    String a = q.get("a");
    String c = q.get("c");
    String e = q.get("e");
    List<Artifact> out = new ArrayList<>();
    for (Artifact art : all.values()) {
      boolean groupOk = g == null
          || (g.endsWith(".*") ? (art.g() + ".").startsWith(g.substring(0, g.length() - 1)) : art.g().equals(g));
      if (!groupOk || a != null && !art.a().equals(a)) {
        continue;
      }
      Map<String, List<Link>> hits = new TreeMap<>();
      art.hits().forEach((repo, links) -> {
        List<Link> kept = links.stream()
            .filter(l -> (c == null || c.equals(l.classifier())) && (e == null || e.equals(l.extension()))).toList();
        if (!kept.isEmpty()) {
          hits.put(repo, kept);
        }
      });
      if (!hits.isEmpty()) {
        out.add(new Artifact(art.g(), art.a(), art.v(), hits));
      }
    }
    return out;
  }

  /** Reads all repositories, keyed by group, artifact and version in sort order; pom link first, others by file name. */
  private Map<String, Artifact> scan() throws IOException {
    Map<String, Artifact> all = new TreeMap<>();
    File[] repos = root.listFiles(File::isDirectory);
    for (File repo : repos == null ? new File[0] : repos) {
      List<Path> files;
      try (Stream<Path> s = Files.walk(repo.toPath())) {
        files = s.filter(Files::isRegularFile).sorted().toList();
      }
      for (Path f : files) {
        Path rel = repo.toPath().relativize(f);
        int n = rel.getNameCount();
        String name = rel.getFileName().toString();
        if (n < 4 || name.matches(".*\\.(sha1|md5|lastUpdated)|maven-metadata.*|_remote\\.repositories")) {
          continue;
        }
        String a = rel.getName(n - 3).toString();
        String v = rel.getName(n - 2).toString();
        String prefix = a + "-" + v;
        String rest = name.startsWith(prefix) ? name.substring(prefix.length()) : "";
        int dot = rest.lastIndexOf('.');
        if (dot < 0 || dot == rest.length() - 1 || !(rest.startsWith(".") || rest.startsWith("-") && dot > 1)) {
          continue;
        }
        String g = rel.subpath(0, n - 3).toString().replace(File.separatorChar, '.');
        Link link = new Link(rest.startsWith("-") ? rest.substring(1, dot) : null, rest.substring(dot + 1));
        List<Link> links = all.computeIfAbsent(g + '\0' + a + '\0' + v, k -> new Artifact(g, a, v, new TreeMap<>()))
            .hits().computeIfAbsent(repo.getName(), k -> new ArrayList<>());
        links.add(link.classifier() == null && link.extension().equals("pom") ? 0 : links.size(), link);
      }
    }
    return all;
  }

  private static String el(String tag, String text) {
    String t = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    return "<" + tag + ">" + t + "</" + tag + ">";
  }

  public static void main(String... args) throws IOException {
    RepositoryManagerStub stub = new RepositoryManagerStub(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8081);
    stub.start();
    System.out.println("http://localhost:" + stub.getPort() + "/");
  }
}
