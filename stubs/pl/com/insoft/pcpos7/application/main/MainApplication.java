/*
 * Stand-in for the host POS application's main class: the members of it that this project
 * calls, and nothing of the host program itself.
 */
package pl.com.insoft.pcpos7.application.main;

public class MainApplication {

    private static final MainConfig configuration = new MainConfig();
    private static final ApplicationType applicationType = ApplicationType.Pos;
    private static boolean adminMode = false;

    public static MainConfig getConfiguration() {
        return configuration;
    }

    public static ApplicationType getApplicationType() {
        return applicationType;
    }

    public static boolean isAdminMode() {
        return adminMode;
    }

    public static void setAdminMode(boolean adminMode) {
        MainApplication.adminMode = adminMode;
    }
}
