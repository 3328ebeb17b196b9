/*
 * Declares what the panels' owner must offer: notices of closing and resizing, the search field
 * and panels, a reset to home, a caption source and a mouse-support switch.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The touch panels as their caller sees them.
 */
interface CardPanelsListener {

    void onPanelClosed();

    void onResize(Dimension newSize);

    JTextField getSearchField();

    JPanel getMainPanel();

    JPanel getSearchPanel();

    void resetToHome();

    void setCaption(CaptionSource captionSource);

    void setMouseSupport(boolean mouseSupport);
}
