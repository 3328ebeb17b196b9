/*
 * Starts one multi-receipt terminal for the whole class, connects a socket client to it and logs
 * cashier 1 in before any test runs. Each test then sends tab-separated commands over that one
 * shared connection and compares the single reply line. Questions the terminal pushes as SHOW
 * lines are answered from the client's answers map and recorded in shown, which tests clear and
 * compare. Because the terminal and its receipt list are shared, every test that opens a receipt
 * ends by cancelling it, or by completing it and reading its status once more, so the two-receipt
 * limit stays free for the next test. The last test starts a separate single-receipt terminal
 * process of its own and checks that it shuts down.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The terminal as the host starts it (ApplicationFactory.create, then start), driven over the
 * self-checkout link.
 */
class PosTerminalTest {

    /**
     * JUnit creates this directory once for the class; it holds every settings file and the child
     * process's log.
     */
    @TempDir
    static Path dir;
    /**
     * Read back by the login test to see what the terminal wrote after logging in.
     */
    static Path settings;
    /**
     * Connection used by every test but the last, which is why tests must not leave receipts open.
     */
    static Client client;

    /**
     * A self-checkout: sends a request line and reads the reply, answering the questions shown
     * to it from its answers, by the start of their text.
     */
    static class Client {
        final BufferedReader in;
        final PrintWriter out;
        /**
         * Keyed by the start of a question's text; the value is sent back as the whole answer
         * line. The first matching entry wins, and with keys that prefix one another that choice
         * would follow HashMap iteration order.
         */
        final Map<String, String> answers = new HashMap<>();
        /**
         * Every SHOW line received, in arrival order, across all calls until a test clears it.
         */
        final List<String> shown = new ArrayList<>();

        /**
         * Reader and writer both use UTF-8, so Polish characters in replies compare equal to the
         * literals in the tests.
         */
        Client(int port) throws Exception {
            Socket socket = new Socket("localhost", port);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Auto-flush sends each println at once; otherwise the request could stay buffered
            // while readLine waits for a reply.
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        }

        /**
         * Joins the fields with tabs, so call("openReceipt", "A") sends "openReceipt\tA", then
         * reads until a line that is not a SHOW notice, which is the reply.
         */
        String call(String... request) throws Exception {
            out.println(String.join("\t", request));
            while (true) {
                String line = in.readLine();
                if (!line.startsWith("SHOW\t")) {
                    return line;
                }
                shown.add(line);
                // Field 3 of a SHOW line is its text: "SHOW\tWarning\tAssistant\tReszta: 4.01"
                // splits into SHOW, Warning, Assistant and the text. When no key matches, nothing
                // is sent and the loop just reads the next line.
                answers.entrySet().stream().filter(a -> line.split("\t")[3].startsWith(a.getKey())).findFirst()
                        .ifPresent(a -> out.println(a.getValue()));
            }
        }
    }

    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed again so the terminal can
     * bind that port itself.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Each file names its own database through a random UUID, so terminals never share data.
     * MaxReceipts=2 drives the limit test, and the three bag barcodes reappear in the addPackaging
     * reply.
     */
    static Path settings(String mode, int port) throws Exception {
        Path file = Files.createTempFile(dir, "terminal", ".properties");
        Files.writeString(file, "Port=" + port + "\nDatabase=terminal-" + UUID.randomUUID() + "\nReceiptMode=" + mode
                + "\nMaxReceipts=2\nBag1=2000000000046\nBag2=2000000000053\nBag3=2000000000060\nNIPBeforePayment=true\n");
        return file;
    }

    /**
     * The terminal must be started before the client can connect. The default answer declines the
     * NIP question asked on closing; the NIP test sets it to true and back.
     */
    @BeforeAll
    static void start() throws Exception {
        int port = freePort();
        settings = settings("MULTI_RECEIPT", port);
        ApplicationFactory.create(new Settings(settings)).start();
        client = new Client(port);
        client.answers.put("Czy wprowadzic NIP", "false");
        // The login test later expects exactly this user id and password in the saved settings.
        assertEquals("OK", client.call("login", "1", "1234"));
    }

    @Test
    void loginKeepsTheCashierAndAReceiptOpenedLoggedOutLogsInAgain() throws Exception {
        // A fresh Settings rereads the file, so this sees what the terminal stored, decoded
        // through StringCodec.
        Settings saved = new Settings(settings);
        assertEquals("1", StringCodec.decode(saved.getString("LastUserId", "")));
        assertEquals("1234", StringCodec.decode(saved.getString("LastPassword", "")));
        // A wrong password gives ERR, but the session already open stays usable, as the following
        // logout's OK shows.
        assertTrue(client.call("login", "1", "zle").startsWith("ERR\t"));

        assertEquals("OK", client.call("logout"));
        assertTrue(client.call("openReceipt", "L1").startsWith("OK\tstate=OPEN"));
        // After logout a receipt still opens, and a menu action succeeds only because the kept
        // cashier is logged in again.
        assertTrue(client.call("runMenuAction", "3").startsWith("OK"), "the kept cashier is logged in again");
        // The reply is ignored; this call only frees the receipt slot.
        client.call("cancelReceipt", "L1", "false");
    }

    @Test
    void receiptsAreOpenedByUniqueIdUpToTheLimitAndLeaveTheListWhenCompleted() throws Exception {
        assertEquals("ERR\tBrak receiptId paragonu", client.call("openReceipt", ""));
        assertTrue(client.call("openReceipt", "A").startsWith("OK\tstate=OPEN\treceiptId=A"));
        assertTrue(client.call("openReceipt", "A").contains("istnieje"));
        assertTrue(client.call("openReceipt", "B").startsWith("OK"));
        // A and B already fill MaxReceipts=2, so C is refused.
        assertEquals("ERR\tPrzekroczono limit obsługiwanych wózków", client.call("openReceipt", "C"));

        assertEquals("OK", client.call("cancelReceipt", "B", "true"));
        assertTrue(client.call("getReceiptStatus", "B").startsWith("OK\tstate=IDLE"));
        // Closing without payment reports IDLE rather than COMPLETED.
        assertTrue(client.call("closeReceipt", "A").startsWith("OK\tstate=IDLE"), "an unpaid receipt does not close");
        client.call("addItem", "A", "5900000000024", "1", "", "");
        // Amounts are sent in hundredths: 599 pays the 5.99 bread in full with form 1.
        client.call("addPayment", "A", "1", "599", "", "");
        assertTrue(client.call("closeReceipt", "A").startsWith("OK\tstate=COMPLETED"));
        assertTrue(client.call("getReceiptStatus", "A").startsWith("OK\tstate=COMPLETED"));
        // The first status read after completion reports COMPLETED; the next reports IDLE, so the
        // receipt has left the list and its slot is free.
        assertTrue(client.call("getReceiptStatus", "A").startsWith("OK\tstate=IDLE"));
    }

    @Test
    void itemsAreAddedByBarcodeCancelledAndPackagedInBags() throws Exception {
        client.call("openReceipt", "I");
        // 2 × 2.49 = 4.98, with name and price taken from the product data.
        assertEquals("OK\tposition=1\tbarcode=5900000000017\tname=Woda mineralna 1.5l\tquantity=2\tprice=2.49\tvalue=4.98",
                client.call("addItem", "I", "5900000000017", "2", "", ""));
        // A weighed item with name and price passed in: 0.5 × 4.00 = 2.00.
        assertEquals("OK\tposition=2\tbarcode=2000000000039\tname=Jablka luz\tquantity=0.5\tprice=4.00\tvalue=2.00",
                client.call("addItem", "I", "2000000000039", "0.5", "Jablka luz", "4.00"));
        assertEquals("ERR\tBlad dodawania pozycji: Nie ma towaru o kodzie: 0000", client.call("addItem", "I", "0000", "1", "", ""));
        // The terminal runs in this JVM, so the property switches its not-found text; the finally
        // block clears it so later tests see the default message.
        System.setProperty("unnamed.plainNotFoundMessage", "true");
        try {
            assertEquals("ERR\tBlad dodawania pozycji: Nie znaleziono towaru! Odłóż towar lub poproś o pomoc kogoś z obsługi.",
                    client.call("addItem", "I", "0000", "1", "", ""));
        } finally {
            System.clearProperty("unnamed.plainNotFoundMessage");
        }
        assertTrue(client.call("addItem", "I", "5900000000017", "abc", "", "").startsWith("ERR\tBlad dodawania pozycji"));
        assertEquals("OK", client.call("cancelItem", "I", "2"));
        // Cancelling position 2 a second time fails.
        assertTrue(client.call("cancelItem", "I", "2").startsWith("ERR"));
        // Bag counts 2, 1 and 1 give 2 × 0.50, 1 × 1.00 and 1 × 0.80. Positions continue at 3 even
        // though position 2 was cancelled; entries are tab-separated and their fields separated by
        // ';'.
        assertEquals("OK\tposition=3;barcode=2000000000046;name=Torba mala;quantity=2;price=0.50;value=1.00\t"
                + "position=4;barcode=2000000000053;name=Torba duza;quantity=1;price=1.00;value=1.00\t"
                + "position=5;barcode=2000000000060;name=Reklamowka;quantity=1;price=0.80;value=0.80",
                client.call("addPackaging", "I", "2", "1", "1"));
        // Four items and 4.98 + 1.00 + 1.00 + 0.80 = 7.78; the cancelled apples count in neither.
        assertTrue(client.call("getReceiptStatus", "I").startsWith("OK\tstate=OPEN\treceiptId=I\titems=4\ttotal=7.78"));
        client.call("cancelReceipt", "I", "true");
    }

    @Test
    void loyaltyCardsAreFoundAmongTheCustomersCards() throws Exception {
        client.call("openReceipt", "K");
        assertEquals("OK\tcardNumber=1000000001\tcustomerName=Jan Kowalski", client.call("findLoyaltyCard", "K", "1000000001"));
        assertEquals("ERR\tBrak karty lojalnosciowej w systemie", client.call("findLoyaltyCard", "K", "999"));
        client.call("cancelReceipt", "K", "false");
    }

    @Test
    void theNipIsCheckedAndAskedForBeforeClosing() throws Exception {
        client.call("openReceipt", "N");
        // The dashed form is accepted; changing only the last digit is rejected, and the error
        // shows the digits without dashes.
        assertEquals("OK", client.call("setCustomerNip", "N", "526-025-02-74"));
        assertEquals("ERR\tNiepoprawny NIP: 5260250275", client.call("setCustomerNip", "N", "5260250275"));
        client.call("addItem", "N", "5900000000017", "1", "", "");
        // 249 pays the 2.49 water exactly, so the receipt can close.
        client.call("addPayment", "N", "1", "249", "", "");

        client.answers.put("Czy wprowadzic NIP", "true");
        // Answering yes and then giving an invalid NIP still lets the close complete; only an
        // error is shown.
        client.answers.put("Podaj NIP", "123");
        client.shown.clear();
        assertTrue(client.call("closeReceipt", "N").startsWith("OK\tstate=COMPLETED"));
        client.answers.put("Czy wprowadzic NIP", "false");
        // Resets the default answer and reads the status so the completed receipt leaves the list.
        client.call("getReceiptStatus", "N");
        assertEquals(List.of("SHOW\tWarning\tAssistant\tCzy wprowadzic NIP na paragon", "SHOW\tInfo\tClient\tPodaj NIP",
                "SHOW\tError\tAssistant\tNiepoprawny NIP: 123"), client.shown);
    }

    @Test
    void paymentsAreTakenCancelledAndGiveChange() throws Exception {
        client.call("openReceipt", "P");
        client.call("addItem", "P", "5900000000024", "1", "", "");
        // 300 becomes 3.00, leaving 5.99 − 3.00 = 2.99 to pay.
        assertEquals("OK\tpaymentForm=Gotowka\tamount=3.00\tremaining=2.99\tchange=0", client.call("addPayment", "P", "1", "300", "", ""));
        assertEquals("OK", client.call("cancelPayment", "P"));
        assertTrue(client.call("getReceiptStatus", "P").endsWith("paid=0\tcode="));
        client.shown.clear();
        // Card form 2 with 10.00 on a 5.99 receipt leaves 0 remaining and 10.00 − 5.99 = 4.01
        // change.
        assertEquals("OK\tpaymentForm=Karta\tamount=10.00\tremaining=0\tchange=4.01", client.call("addPayment", "P", "2", "1000", "4111", "karta"));
        assertEquals(List.of("SHOW\tWarning\tAssistant\tReszta: 4.01"), client.shown);
        // An unknown payment form number gives a failure reply.
        assertTrue(client.call("addPayment", "P", "7", "100", "", "").startsWith("ERR\tPlatnosc zakonczona niepowodzeniem"));
        assertTrue(client.call("closeReceipt", "P").startsWith("OK\tstate=COMPLETED"));
        client.call("getReceiptStatus", "P");

        // The terminal shares this JVM, so stored receipts are read straight from its data layer;
        // the loop keeps the last row whose id is P.
        AppContext data = AppContext.getInstance();
        RecordCursor stored = data.getPosService().readReceiptList(null, null, null);
        ProductRecord receipt = null;
        while (stored.moveNext()) {
            receipt = "P".equals(stored.current().getString("ReceiptId")) ? stored.current() : receipt;
        }
        // The stored cash amount is 10.00 − 4.01 = 5.99.
        assertEquals("5.99", receipt.getList("Payments").get(0).getString("Amount"), "the change comes off the payment kept");
    }

    @Test
    void productsAreSearchedByNameOrBarcode() throws Exception {
        // "chleb" finds "Chleb zytni", so the search ignores case.
        assertEquals("OK\tposition=1;barcode=5900000000024;name=Chleb zytni;quantity=1;price=5.99;value=5.99",
                client.call("searchProducts", "chleb", "5", "klient"));
        assertEquals("OK\t", client.call("searchProducts", "nic takiego", "5", "klient"));
        // Counts tab-separated entries after OK: two products match "torba".
        assertEquals(2, client.call("searchProducts", "torba", "5", "klient").split("\t").length - 1);
    }

    @Test
    void theReportsMenuRunsEachReport() throws Exception {
        // Seven report names, which are menu actions 0 to 6 in the loop below.
        assertEquals("OK\tRaport fiskalny\tRaport okresowy\tRaport stanu kasy\tRaport zmianowy kasjera\t"
                + "Serwis platnosci raport pokwitowan kart platniczych\tSerwis platnosci zamkniecia dnia\t"
                + "Serwis platnosci ostatnia transakcja", client.call("getReportNames"));
        // Printed reports go to the data layer's logger, so the capture collects their text.
        try (TestData.LogCapture printed = new TestData.LogCapture()) {
            for (int action = 0; action <= 6; action++) {
                assertEquals("OK", client.call("runMenuAction", String.valueOf(action)));
            }
            client.call("openReceipt", "V");
            client.call("addItem", "V", "5900000000017", "1", "", "");
            client.call("addPayment", "V", "2", "249", "4999", "");
            client.call("cancelReceipt", "V", "true");
            // Reruns the periodic report (1) and the card receipt report (4) after a voided card
            // sale.
            client.call("runMenuAction", "1");
            client.call("runMenuAction", "4");
            List<String> periodic = printed.logged.stream().map(r -> r.getMessage()).filter(m -> m.contains("RAPORT OKRESOWY")).toList();
            // One periodic report comes from the loop and one from after the void; equal text
            // means the cancelled receipt added nothing.
            assertEquals(periodic.get(0), periodic.get(1), "a voided receipt is left out");
            String cards = printed.logged.stream().map(r -> r.getMessage()).filter(m -> m.contains("POKWITOWAN")).reduce("", String::concat);
            assertFalse(cards.contains("4999"), cards);
        }
        // Seven actions exist, so 7 is out of range.
        assertEquals("ERR\tNiewlasciwa pozycja menu", client.call("runMenuAction", "7"));
        assertEquals("ERR\tNieznane polecenie: nic", client.call("nic"));
    }

    /**
     * The single-receipt terminal in a process of its own, as the launcher starts it: shutdown
     * cancels the open receipt, logs out and ends the process.
     */
    @Test
    void aSingleReceiptTerminalShutsDown() throws Exception {
        int port = freePort();
        Path file = settings("SINGLE_RECEIPT", port);
        // A child JVM with this test's classpath runs the launcher class on the single-receipt
        // settings, with all output written to terminal.log.
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "pl.com.insoft.pcpos7.application.main.Launcher", file.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("terminal.log").toFile()).start();
        Client single = null;
        // Retries every 200 ms, up to 100 times, until the child terminal accepts connections.
        for (int i = 0; single == null && i < 100; i++) {
            try {
                single = new Client(port);
            } catch (java.net.ConnectException e) {
                Thread.sleep(200);
            }
        }
        assertTrue(single.call("getVersion").startsWith("OK\t7.0"));
        // In single-receipt mode a receipt id is refused; the next call opens the one receipt with
        // an empty id.
        assertEquals("ERR\tAplikacja w trybie jednego paragonu", single.call("openReceipt", "X"));
        assertTrue(single.call("openReceipt").startsWith("OK\tstate=OPEN\treceiptId=\t"));
        single.call("addItem", "", "5900000000017", "1", "", "");
        // Written directly rather than through call, since the process ends instead of sending a
        // reply line.
        single.out.println("shutdown");
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        // Exit within 30 seconds with status 0.
        assertEquals(0, process.exitValue());
        String log = Files.readString(dir.resolve("terminal.log"));
        // The log records the open receipt cancelled under its empty id, then the application
        // closing.
        assertTrue(log.contains("Anulowano paragon []"), log);
        assertTrue(log.contains("Zamkniecie aplikacji"), log);
    }
}
