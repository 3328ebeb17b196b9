/*
 * Callbacks for the host application's terminal, view and data events, the end of a data event,
 * failed operations and errors.
 */
package unnamed;

/**
 * Hears the host application's events.
 */
public interface ApplicationListener {

    void onTerminalEvent(TerminalEvent event);

    void onViewEvent(ViewEvent event);

    void onDataEvent(DataEvent event);

    void onDataEventEnd(DataEvent event);

    void onOperationFailed(OperationEvent event, Exception e);

    void onError(Exception e);
}
