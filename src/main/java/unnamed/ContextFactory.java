package unnamed;

import pl.com.insoft.pcpos7.application.main.TerminalApplication;

public class ContextFactory {

    /**
     * The link to the self-checkout that drives the terminal; start() opens it.
     */
    public static PosContext create(Logger logger, TerminalApplication terminal, int port, boolean trace) {
        return new PosContext(logger, terminal, port, trace);
    }
}
