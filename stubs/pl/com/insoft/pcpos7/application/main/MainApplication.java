/*
 * Stand-in for the host POS application's main class: the members of it that this project
 * calls, and nothing of the host program itself.
 */
package pl.com.insoft.pcpos7.application.main;

import java.util.logging.Logger;

public class MainApplication {

    private static final Logger LOGGER = Logger.getLogger(MainApplication.class.getName());

    public static Logger getLogger() {
        return LOGGER;
    }
}
