package unnamed;

import pl.com.insoft.pcpos7.application.main.AppEvent;

/**
 * Told when the host starts the program for the cashier that logged in.
 */
class ProgramStartingListener implements AppEvent.Listener {

    @Override
    public void onEvent(AppEvent event) {
        AppContext.getLogger().info("Start programu: " + event);
    }
}
