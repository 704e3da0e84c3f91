/*
 * Starts a local HTTP server that serves one fixed HTML page, then checks PageReader's two loading
 * paths. The URI path gives raw lines, and the Jsoup path gives title, text and HTML. Failed loads
 * must return false and leave results at PageReader.UNSET_STRING. The server is shared by all
 * tests: it starts once before them and stops once after them.
 */
package com.fennevan.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

public class PageReaderTest {

    private static final String PAGE = "<html><head><title>Flags</title></head>\n<body><p>Red and white</p></body></html>";
    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back when base is built
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path with the same body, but with status 404 for anything other
        // than "/page". The failure tests therefore still receive HTML and must fail on the status
        // alone.
        server.createContext("/", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/page");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            // The length is taken from the encoded bytes, not the string, so the declared length
            // matches what is written.
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            // Closing the response body completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    public void uriPatternReadsThePageLineByLine() {
        PageReader pr = new PageReader();
        assertTrue(pr.useUriPattern(base + "/page"));
        // The newline in PAGE splits it into exactly two lines, which are expected without their
        // line terminators.
        assertEquals(List.of("<html><head><title>Flags</title></head>", "<body><p>Red and white</p></body></html>"), pr.getRawList());
        // The raw result is expected to be the lines joined with no separator, so the newline is
        // simply dropped.
        assertEquals(PAGE.replace("\n", ""), pr.getResultRaw());
        assertEquals(base + "/page", pr.getAddress());
    }

    @Test
    public void jsoupPatternGivesTitleTextAndHtml() {
        PageReader pr = new PageReader();
        assertTrue(pr.useJsoupPattern(base + "/page"));
        assertEquals("Flags", pr.getResultTitle());
        // The text is expected to be the title and the body text joined by a single space.
        assertEquals("Flags Red and white", pr.getResultText());
        assertTrue(pr.getResultHtml().contains("<p>Red and white</p>"));
    }

    @Test
    public void failedLoadsLeaveTheResultsUnset() {
        PageReader pr = new PageReader();
        assertFalse(pr.useJsoupPattern(base + "/missing"));
        assertEquals(PageReader.UNSET_STRING, pr.getResultTitle());
        assertEquals(PageReader.UNSET_STRING, pr.getResultHtml());
        assertTrue(pr.getErrorMessage().contains(base + "/missing"));

        // The same reader is reused after a failed load, and the raw result must still be unset.
        assertFalse(pr.useUriPattern(base + "/missing"));
        assertEquals(PageReader.UNSET_STRING, pr.getResultRaw());
        // A malformed address must yield false rather than an exception.
        assertFalse(pr.useUriPattern("not a uri"));
    }
}
