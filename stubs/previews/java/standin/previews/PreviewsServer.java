// Stand-in for the comics previews web site, for tests and the start command: serves
// GET /NewReleases?releaseDate=D on 127.0.0.1, the new-releases page of the rows dated D.
package standin.previews;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows file: UTF-8, one row a line, tab-separated, '#' lines ignored: release date (M/d/yyyy,
 * unpadded, as the app sends it), group id (the NewReleases_ div id), group name, publisher,
 * title, catalog number, price.
 */
public class PreviewsServer {

    private final HttpServer server;
    private final Path rowsFile;

    private PreviewsServer(HttpServer server, Path rowsFile) {
        this.server = server;
        this.rowsFile = rowsFile;
    }

    public static PreviewsServer start(int port, Path rowsFile) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PreviewsServer previewsServer = new PreviewsServer(server, rowsFile);
        server.createContext("/NewReleases", previewsServer::handle);
        server.start();
        return previewsServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String date = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("releaseDate=")) {
                    date = URLDecoder.decode(parameter.substring("releaseDate=".length()), StandardCharsets.UTF_8);
                }
            }
        }

        byte[] body = renderPage(date).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String renderPage(String date) throws IOException {
        // Group id to its rows, in file order.
        Map<String, List<String[]>> groups = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rowsFile, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] row = line.split("\t", -1);
            if (row[0].equals(date)) {
                groups.computeIfAbsent(row[1], k -> new ArrayList<>()).add(row);
            }
        }

        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>New Releases</title></head>\n<body>\n");
        html.append("<div id=\"NewReleasesSections\">\n");
        for (Map.Entry<String, List<String[]>> group : groups.entrySet()) {
            StringBuilder items = new StringBuilder();
            for (String[] row : group.getValue()) {
                appendItem(items, row[3], row[4], row[5], row[6]);
            }
            html.append("<div id=\"").append(escape(group.getKey())).append("\">\n");
            html.append("<div class=\"GroupName\">").append(escape(group.getValue().get(0)[2])).append("</div>\n");
            html.append("<div class=\"nrGallery\">\n");
            // The same items twice: FetchItems2AsyncTask and CheckFavoritesAsyncTask read the
            // first container, FetchItemsAsyncTask the second (its class has two spaces).
            html.append("<div class=\"nrGalleryItems\">\n").append(items).append("</div>\n");
            html.append("<div class=\"nrGalleryItems  galleryModeNewReleasesListing\">\n").append(items).append("</div>\n");
            html.append("</div>\n</div>\n");
        }
        html.append("</div>\n</body>\n</html>\n");
        return html.toString();
    }

    private static void appendItem(StringBuilder html, String publisher, String title, String catalog, String price) {
        String pub = escape(publisher);
        String tit = escape(title);
        String cat = escape(catalog);
        html.append("<div class=\"nrGalleryItem\" dmd-title=\"").append(tit).append("\" dmd-pub=\"").append(pub)
            .append("\" dmd-cat=\"").append(cat).append("\">\n");
        html.append("<div class=\"nrgIC\">\n");
        html.append("<div class=\"nrGalleryItemImage\"><a href=\"/Catalog/").append(cat)
            .append("\"><img src=\"/SiteImage/CatalogThumbnail/").append(cat)
            .append(".jpg\" dmd-purlni=\"/SiteImage/CatalogPreview/").append(cat).append(".jpg\"></a></div>\n");
        html.append("<div class=\"nrGalleryItemDmdNo\"><a href=\"/Catalog/").append(cat).append("\">").append(cat).append("</a></div>\n");
        html.append("<div class=\"nrGalleryItemPublisher\">").append(pub).append("</div>\n");
        html.append("<div class=\"nrgGrp\">\n");
        html.append("<div class=\"nrGalleryItemTitle\">").append(tit).append("</div>\n");
        html.append("<div class=\"nrGalleryItemSRP\">").append(escape(price)).append("</div>\n");
        html.append("</div>\n</div>\n</div>\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
