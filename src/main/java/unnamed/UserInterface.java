/*
 * Gathers every call the data layer and the host make on the terminal's screen: progress
 * listeners, warnings, errors and notices, yes/no answers, Swing panels, and window state such as
 * the title and size. Implementations decide how each of these is shown.
 */
package unnamed;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

/**
 * What the data layer and the host ask of the terminal's user interface: progress, messages,
 * questions and panels.
 */
public interface UserInterface {

    /**
     * Returns a listener that the caller reports progress into; the flags choose how the progress
     * is offered.
     */
    ProgressListener createProgress(String title, int progress, boolean cancellable, boolean confirmable, boolean mandatory, boolean travelerExportNeeded);

    ProgressListener createProgress(String caption, int ksiegowanie, boolean showProgressBar, boolean b1, boolean autoClose, boolean b3, SearchControl searchControl);

    void showWarning(String title, String message);

    /**
     * Returns true when the user confirms the message.
     */
    boolean confirm(String title, String message, String confirmedDocument, boolean b);

    void showNotice(String title, String message);

    void logError(String title, String message, Exception e);

    void showErrors(String title, String errorFormat, List<String> messages);

    void showError(String title, String message);

    void presentDialog(Window owner, pl.com.insoft.keyboard.Keyboard dialog, String documentType, String number, String title, String resultVariableName);

    /**
     * Each askYesNo overload gives an Answer; the longer ones add a keyboard dialog, owner
     * windows, or a document's type and number.
     */
    Answer askYesNo(String title, String question);

    Answer askYesNo(String title, String question, pl.com.insoft.keyboard.Keyboard dialog);

    Answer askYesNo(String title, String question, Window owner, String documentType, String number, Window parent);

    Answer askYesNo(String title, String question, pl.com.insoft.keyboard.Keyboard arg2, Window arg3, String arg4);

    void showPanel(String caption, JPanel panel);

    Dimension getPreferredSize();

    ViewBuilder createViewBuilder();

    pl.com.insoft.pcpos7.application.main.ApplicationSession getSession();

    void setTitle(String title);

    void onReady();

    void clear();

    void setPercent(Integer percent, boolean visible);

    void onRefresh();

    Toolbar getToolbar();
}
