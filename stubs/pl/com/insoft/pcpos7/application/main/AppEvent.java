/*
 * Stand-in for the host POS application's events, and for the listener told of one.
 */
package pl.com.insoft.pcpos7.application.main;

public enum AppEvent {
    LDC_ProgramStarting;

    public interface Listener {

        void onEvent(AppEvent event);
    }
}
