/*
 * Stand-in for the host POS application's shutdown listener.
 */
package pl.com.insoft.pcpos7.application.main;

public interface ShutdownListener {

    void onShutdown();
}
