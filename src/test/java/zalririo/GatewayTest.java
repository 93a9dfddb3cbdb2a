/*
 * Runs a local HTTP server that records each request's path and query, and points the MIDlet's
 * SMS-Gateway property at it through a temporary JAD. The tests then read those records in arrival
 * order.
 */
package zalririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** SendSmsForm and its DownloadQueue against a gateway on 127.0.0.1, named by SMS-Gateway. */
public class GatewayTest {
    /**
     * Filled by the server's handler thread and drained by the tests, so a request that never
     * comes shows as a null poll.
     */
    private static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private static String base;

    @BeforeClass
    public static void startGatewayAndMidlet() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // "/fail" promises more than it sends, so the client's read fails midway
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/fail") ? 100 : 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        File jad = File.createTempFile("gateway", ".jad");
        jad.deleteOnExit();
        try (Writer out = new FileWriter(jad)) {
            out.write("SMS-Gateway: " + base + "/sms\n");
        }
        // Phone starts the MIDlet only once per JVM, so these options apply only if this class
        // starts it first.
        Phone.start("--propertiesjad", jad.getPath());
    }

    private static String next() throws InterruptedException {
        return requests.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void sendSelectedDeliversTheMessageToTheSelectedNumbersOnly() throws Exception {
        SendSmsForm form = new SendSmsForm(Phone.midlet);
        form.storeMessage("An", "041123456");
        form.storeMessage("Binh", "38631654321");
        // No message is set yet, so this send returns true without reaching the server; the next
        // request seen must already carry the message.
        assertTrue(form.sendSelected());
        form.setMessage("H\u1eb9n g\u1eb7p l\u1ea1i!");
        assertTrue(form.sendSelected());
        // Both numbers are normalised to the dashed 386 form and joined by ';', and the message is
        // form-encoded as UTF-8, so spaces become '+' and '!' becomes %21.
        assertEquals("/sms?dest=386-41-123456;386-31-654321&msg=H%E1%BA%B9n+g%E1%BA%B7p+l%E1%BA%A1i%21", next());
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void downloadQueueFetchesInOrderAndGoesOnAfterAFailure() throws Exception {
        DownloadQueue queue = new DownloadQueue(base);
        // The read of /fail breaks midway, yet /second is still requested.
        queue.enqueue("/fail", null);
        queue.enqueue("/second", null);
        assertEquals("/fail", next());
        assertEquals("/second", next());
    }
}
