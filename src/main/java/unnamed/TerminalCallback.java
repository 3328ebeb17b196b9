/*
 * Shutdown listener bound to a terminal, whose shutdown callback does nothing.
 */
package unnamed;

class TerminalCallback implements pl.com.insoft.pcpos7.application.main.ShutdownListener {

    final PosTerminal terminal;

    TerminalCallback(PosTerminal terminal) {
        this.terminal = terminal;
    }

    @Override
    public void onShutdown() {
    }

}
