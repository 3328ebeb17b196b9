package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.logging.Level;

import pl.com.insoft.pcpos7.application.main.TerminalApplication;

/**
 * The link to the self-checkout: a TCP server on localhost. Each request is one line, its fields
 * separated by tabs: the name of a TerminalApplication method, then its arguments as text. The
 * reply is one line: "OK" with the result's fields, or "ERR" with the message. A message shown
 * to the self-checkout goes to the client being served as a SHOW line, and for a yes/no or a
 * text question that client's next line is the answer. Its static side gives the data layer's
 * one logger and a new latch, the same as AppContext's.
 */
public class PosContext {

    private static final Locale LOCALE = Locale.forLanguageTag("pl-PL");

    private final Logger logger;
    private final TerminalApplication terminal;
    private final int port;
    private final boolean trace;
    private ServerSocket server = null;
    private BufferedReader in = null;
    private PrintWriter out = null;

    PosContext(Logger logger, TerminalApplication terminal, int port, boolean trace) {
        this.logger = logger;
        this.terminal = terminal;
        this.port = port;
        this.trace = trace;
    }

    public static CompletionLatch newLatch() {
        return AppContext.newLatch();
    }

    public static Logger getLogger() {
        return AppContext.getLogger();
    }

    public Locale getLocale() {
        return LOCALE;
    }

    public Locale getLanguage() {
        return getLocale();
    }

    /**
     * Opens the server and serves one client at a time on a thread of its own.
     */
    public void start() {
        try {
            server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        logger.log(Level.INFO, "Oczekiwanie na polaczenie na porcie " + server.getLocalPort());
        Thread thread = new Thread(this::serve, "PosContext");
        thread.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                out = new PrintWriter(client.getOutputStream(), true, StandardCharsets.UTF_8);
                for (String line = read(); line != null; line = read()) {
                    write(handle(line));
                }
            } catch (IOException e) {
                logger.log(Level.WARNING, "Blad polaczenia z kasa samoobslugowa", e);
            } finally {
                in = null;
                out = null;
            }
        }
    }

    private String read() throws IOException {
        String line = in.readLine();
        if (trace && line != null) {
            logger.log(Level.INFO, "<< " + line);
        }
        return line;
    }

    private void write(String line) {
        if (trace) {
            logger.log(Level.INFO, ">> " + line);
        }
        out.println(line);
    }

    /**
     * Calls the named TerminalApplication method with the request's arguments; missing trailing
     * arguments are empty.
     */
    String handle(String line) {
        List<String> fields = new ArrayList<>(Arrays.asList(line.split("\t", -1)));
        String name = fields.remove(0);
        for (Method method : TerminalApplication.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() >= fields.size()) {
                try {
                    Object[] args = new Object[method.getParameterCount()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = convert(i < fields.size() ? fields.get(i) : "", method.getParameterTypes()[i]);
                    }
                    Object result = method.invoke(terminal, args);
                    return result == null ? "OK" : "OK\t" + format(result, "\t");
                } catch (InvocationTargetException e) {
                    return "ERR\t" + e.getCause().getMessage();
                } catch (ReflectiveOperationException | RuntimeException e) {
                    return "ERR\t" + e;
                }
            }
        }
        return "ERR\tNieznane polecenie: " + name;
    }

    private static Object convert(String text, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(text);
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return text;
    }

    /**
     * A value as text; an array's elements are separated by tabs and an object's fields, given
     * as name=value, by the separator (tabs at the top, semicolons inside an array).
     */
    private static String format(Object value, String separator) throws IllegalAccessException {
        if (value == null) {
            return "";
        }
        if (value instanceof Object[]) {
            StringJoiner items = new StringJoiner("\t");
            for (Object item : (Object[]) value) {
                items.add(format(item, ";"));
            }
            return items.toString();
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Enum) {
            return value.toString();
        }
        StringJoiner fields = new StringJoiner(separator);
        for (Field field : value.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field.getName() + "=" + field.get(value));
            }
        }
        return fields.toString();
    }

    /**
     * Shows a message on the self-checkout and returns its answer: a Boolean for a yes/no
     * question, a String for a text, null otherwise. With no client connected the message is
     * logged and the answer is no, or an empty text.
     */
    public synchronized Object show(MessageType type, ResultType result, Audience audience, String message, boolean closable) {
        Object answer = result == ResultType.Bool ? Boolean.FALSE : result == ResultType.String ? "" : null;
        if (out == null) {
            logger.log(Level.INFO, type + " " + audience + ": " + message);
            return answer;
        }
        write("SHOW\t" + type + "\t" + audience + "\t" + message);
        if (result == ResultType.None) {
            return null;
        }
        try {
            String line = read();
            if (line == null) {
                return answer;
            }
            return result == ResultType.Bool ? (Boolean) (Boolean.parseBoolean(line) || line.equals("1")) : line;
        } catch (IOException e) {
            logger.log(Level.WARNING, "Brak odpowiedzi kasy samoobslugowej", e);
            return answer;
        }
    }
}
