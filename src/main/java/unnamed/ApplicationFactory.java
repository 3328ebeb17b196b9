/*
 * Builds the terminal application as a PosApplication from the given settings.
 */
package unnamed;

public class ApplicationFactory {

    public static pl.com.insoft.pcpos7.application.main.TerminalApplication create(Settings settings) {
        return new PosApplication(settings);
    }

}
