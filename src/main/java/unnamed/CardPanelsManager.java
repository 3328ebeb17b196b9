/*
 * Drives a grid of buttons built from panel definitions, with navigation between panels and a text
 * search. The constructor builds the Swing frame first (scroll pane, caption bar, navigation and
 * search controls), then loadPanels pushes the start panels on panelStack and showPanel draws the
 * top one. Button presses come back through handleButton, which pushes sub panels, pops with
 * goBack or goHome, and reports items to panelActions. Auto panels are filled from sessionSource
 * entries and placed on the grid, while manual panels come from the configuration and are filtered
 * by the search text. A static searchIndex, shared by all instances, maps panel aliases to their
 * items and sub panels, so filtering can look inside panels that are not open yet.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Its overridden CardPanelsListener methods are the outside entry points. The button, action,
 * search and task objects it creates all receive this manager.
 */
class CardPanelsManager implements CardPanelsListener {

    private final PanelSource sessionSource;
    private final PanelActions panelActions;
    final PanelConfig panelConfig;
    private final boolean trackAutoIndex;
    private final String imageBaseUrl;
    private final String imageExtension;
    final String cacheDir;
    /**
     * Every definition from panelConfig, start panel or not. Sub panel lookups by alias search
     * this array, and loadPanels and reloadPanelStack refresh it.
     */
    private PanelDefinitionBase[] panelDefinitions;
    PanelStyle panelStyle = PanelStyle.CardPanels;
    /**
     * Navigation history: the top is the panel on screen and the bottom is the panel home returns
     * to. goBack and goHome never pop the last element.
     */
    final Stack<PanelDefinition> panelStack = new Stack();
    /**
     * The buttons of the panel on screen, in entry order. showPanel rebuilds this list and the
     * focus moves index into it.
     */
    final ArrayList<PanelButton> buttons = new ArrayList(30);
    /**
     * Set to -1 while showPanel rebuilds and to 0 afterwards. Focus moves do not read it; they ask
     * each button component whether it has focus.
     */
    int focusIndex = -1;
    private final PanelGrid gridPanel;
    private JScrollPane scrollPane;

    final MainPanel mainPanel;
    private final JPanel searchPanel;
    final ItemCallback callbackItems;
    private CaptionBar captionBar = new CaptionBar();
    private ActionCallback actionCallback;
    private ActionListener actionListener;
    private boolean showCaption;
    ButtonListener pageTitle = null;
    private JButton upButton = new JButton();
    private SearchControl searchControl = null;
    SearchControl searchControlAlt = null;
    JTextField searchField = null;
    /**
     * Maps a panel alias to its items and sub panels for search. Because it is static, it is built
     * only while it is still null and is then reused by later instances.
     */
    static HashMap<String, ArrayList<SearchEntry>> searchIndex;
    private boolean searchEnabled = false;
    /**
     * Nesting depth of the running containsMatch call; showPanel resets it to 0.
     */
    private int recursionDepth = 0;
    /**
     * Icons already loaded, keyed by file name, barcode or file path depending on the icon source.
     * Failed loads are never stored, so they are tried again on the next request.
     */
    private HashMap<String, ImageIcon> iconCache = new HashMap<String, ImageIcon>();

    Dimension preferredSize = new Dimension(1024, 768);

    /**
     * Used as both width and height of the two scroll bars.
     */
    private int buttonSize = 0;

    CardPanelsManager(
            PanelConfig panelConfig,
            PanelSource sessionSource,
            PanelActions panelActions,
            boolean trackAutoIndex,
            String imageBaseUrl,
            String imageExtension,
            String cacheDir,
            ItemCallback callbackItems,
            PanelStyle panelStyle,
            ActionCallback actionCallback,
            ActionListener actionListener,
            boolean showCaption,
            SearchControl searchControl,
            SearchControl searchControlAlt,
            ButtonListener pageTitle,
            int buttonSize,
            boolean enabledSearch) throws CardPanelsException {
        this.panelConfig = panelConfig;
        this.sessionSource = sessionSource;
        this.panelActions = panelActions;
        this.trackAutoIndex = trackAutoIndex;
        this.imageBaseUrl = imageBaseUrl;
        this.imageExtension = imageExtension;
        this.cacheDir = cacheDir;
        this.panelStyle = panelStyle;
        this.actionCallback = actionCallback;
        this.actionListener = actionListener;
        this.showCaption = showCaption;
        this.pageTitle = pageTitle;
        // The grid must exist before buildMainPanel, which wraps it in the scroll pane.
        gridPanel = new PanelGrid(this, Color.WHITE, Color.GREEN, false, 0);
        this.searchControl = searchControl;
        this.searchControlAlt = searchControlAlt;
        this.searchEnabled = enabledSearch;
        // A null callback is replaced by a DefaultItemCallback bound to this manager.
        if (callbackItems != null) {
            this.callbackItems = callbackItems;
        }
        else {
            this.callbackItems = new DefaultItemCallback(this);
        }
        this.buttonSize = buttonSize;
        // buildMainPanel must run before loadPanels, because it creates scrollPane, which
        // loadPanels reads when the start panel is auto sized.
        mainPanel = buildMainPanel();
        searchPanel = buildSearchPanel();
        loadPanels();
        // The index is built only when a search panel exists and no index has been built yet.
        if (searchPanel != null && searchIndex == null) {
            initSearchIndex();
        }
    }

    @Override
    public void onPanelClosed() {
        sessionSource.close();
    }

    /**
     * Rereads the configuration and resets navigation to the start panels. Start panels are copied
     * and pushed in definition order, so the last start panel ends up on top and is drawn. When
     * there is no start panel, it throws CardPanelsException and leaves panelStack empty.
     */
    final void loadPanels() throws CardPanelsException {
        DbGateway db = panelConfig.getDbGateway();
        if (db != null) {
            // The gateway is refreshed before the panel definitions and image names are read.
            db.refresh();
        }
        panelDefinitions = panelConfig.getPanels();
        if (db != null) {
            preloadImages(db.getImageNames());
        }
        panelStack.removeAllElements();
        // only start panels are put on the stack
        for (PanelDefinitionBase defBase : panelDefinitions) {
            if (!defBase.isStartPanel()) {
                continue;
            }
            PanelDefinition pDef = PanelDefinition.copyOf(defBase);
            panelStack.push(pDef);
        }
        if (panelStack.size() == 0) {
            throw new CardPanelsException(
                    MessageBundle
                    .getBundle()
                    .getString("TVCardPanelsManager.W_konfiguracji_brak_zaprojektowanych_paneli"));
        }
        PanelDefinition panelDef = panelStack.peek();
        // The layout is installed only once; later calls keep it, and showPanel hands it each new
        // panel.
        if (!(gridPanel.getLayout() instanceof PanelLayout)) {
            gridPanel.setLayout(new PanelLayout(panelDef));
        }
        // An auto size panel has its grid recomputed from the scroll pane's area before it is
        // first shown.
        if (panelDef.isAutoSize()) {
            resizePanelToFit(scrollPane.getSize().getWidth(),
                    scrollPane.getSize().getHeight(), panelDef);
        }
        showPanel(panelDef, true);
    }

    /**
     * PreloadTask runs on a new thread, so construction does not wait for it. An empty list starts
     * no thread.
     */
    private void preloadImages(List<String> imageNames) {
        if (!imageNames.isEmpty()) {
            new Thread(new PreloadTask(this, imageNames)).start();
        }
    }

    /**
     * Rebuilds panelStack from fresh definitions while keeping its order. Each stacked panel is
     * replaced by the fresh definition with the same alias, or kept as it is when none matches.
     * Popping collects the panels top first, so the list is added back in reverse: stack A,B,C
     * with C on top gives the list C',B',A', which is pushed back as A',B',C'. It does not redraw;
     * callers call showPanel afterwards.
     */
    final void reloadPanelStack() throws CardPanelsException {
        panelDefinitions = panelConfig.getPanels();
        ArrayList<PanelDefinition> updated = new ArrayList(panelStack.size());
        while (!panelStack.isEmpty()) {
            PanelDefinition panelDef = panelStack.pop();
            for (int j = 0; j < panelDefinitions.length; j++) {
                PanelDefinition pDef = (PanelDefinition) panelDefinitions[j];
                if (pDef.getAlias().equals(panelDef.getAlias())) {
                    updated.add(pDef);
                    panelDef = null;
                    break;
                }
            }
            if (panelDef != null) {
                updated.add(panelDef);
            }
        }
        for (int j = updated.size() - 1; j >= 0; j--) {
            panelStack.add(updated.get(j));
        }
    }

    /**
     * Fits as many whole cells as the area holds: width 800, height 600 and cell size 50 give a
     * grid of 16 by 12. Returns true only when the grid size changed, so callers redraw only then.
     * A zero area, an area smaller than one cell, or an unchanged grid returns false.
     */
    public boolean resizePanelToFit(double width, double height,
            PanelDefinition panelDef) {
        if (width == 0 || height == 0) {
            return false;
        }
        double btnSize = panelDef.getCellSize();
        int newY = (int) (height / btnSize);
        int newX = (int) (width / btnSize);
        if (newY == 0 || newX == 0) {
            return false;
        }
        Dimension panelSize = panelDef.getGridSize();
        if (panelSize.width == newX && panelSize.getHeight() == newY) {
            return false;
        }
        panelDef.setGridSize(new Dimension(newX, newY));
        return true;
    }

    @Override
    public void onResize(Dimension newSize) {
        PanelDefinition panelDef = panelStack.peek();
        if (!panelDef.isAutoSize()) {
            return;
        }
        Dimension scrollpanelSize = newSize != null ? newSize : scrollPane
                .getSize();
        if (resizePanelToFit(scrollpanelSize.getWidth(),
                scrollpanelSize.getHeight(), panelDef)) {
            showPanel(panelDef, true);
        }
    }

    /**
     * Builds the frame around the grid: the scroll pane in the center, the caption bar on top, and
     * a bottom bar with the navigation buttons on the right and the optional search control below.
     * It reads panelStyle, actionListener, showCaption and buttonSize, which the constructor sets
     * before calling it.
     */
    private MainPanel buildMainPanel() {
        MainPanel panel = new MainPanel(this, new BorderLayout(0, 0));
        scrollPane = new JScrollPane(gridPanel);
        scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(buttonSize, buttonSize));
        scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(buttonSize, buttonSize));
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        panel.add(scrollPane, BorderLayout.CENTER);
        JPanel bottomPanel = new JPanel(new BorderLayout(0, 0));
        panel.add(bottomPanel, BorderLayout.SOUTH);
        // GastroRoom and Canteen styles show no caption bar, but its depth is still set.
        if(panelStyle != PanelStyle.GastroRoom && panelStyle != PanelStyle.Canteen) {
        	panel.add(captionBar.getComponent(), BorderLayout.NORTH);
        }
        captionBar.setDepth(1);
        JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        // Canteen style gets none of the navigation buttons.
        if(panelStyle != PanelStyle.Canteen) {
        bottomPanel.add(subPanel, BorderLayout.EAST);
        // upButton appears only when there is an actionListener, which receives its clicks. With
        // showCaption its text starts at 1, and setCaption later replaces it.
        if (actionListener != null) {        	
            ImageIcon icon2 = new ImageIcon 
            		(CardPanelsManager.class.getResource("/pl/com/insoft/utilities/swing/cardpanels2/ilosc.png"));
            ImageIcon iconpress2 = new ImageIcon 
            		(CardPanelsManager.class.getResource("/pl/com/insoft/utilities/swing/cardpanels2/ilosc_c.png"));
        
            upButton.setIcon(icon2);   
            upButton.setPressedIcon(iconpress2);
            // Icon-only buttons: they are not focusable, so keyboard focus stays among the panel
            // buttons, and they have no border or fill, so only the icon and its pressed icon
            // show.
            upButton.setFocusable(false);
            upButton.setMargin(new Insets(0, 0, 0, 0));
            upButton.setContentAreaFilled(false);
            upButton.setBorderPainted(false);
            upButton.addActionListener(actionListener);
            upButton.setVerticalTextPosition(AbstractButton.CENTER);
            upButton.setHorizontalTextPosition(AbstractButton.LEFT);
            if(showCaption) {
                upButton.setText("1");	
            }
           subPanel.add(upButton);
           }
       final JButton btnHome = new JButton();
       
       ImageIcon icon3 = new ImageIcon 
       		(CardPanelsManager.class.getResource("/pl/com/insoft/utilities/swing/cardpanels2/poczatek.png"));
       ImageIcon iconpress3 = new ImageIcon 
       		(CardPanelsManager.class.getResource("/pl/com/insoft/utilities/swing/cardpanels2/poczatek_c.png"));
   
       btnHome.setIcon(icon3);   
       btnHome.setPressedIcon(iconpress3);
       btnHome.setFocusable(false);
       btnHome.setMargin(new Insets(0, 0, 0, 0));
       btnHome.setContentAreaFilled(false);
       btnHome.setBorderPainted(false);
       // Home, back and reload each get an action object bound to this manager.
       btnHome.addActionListener(new GoHomeAction(this));
       subPanel.add(btnHome);
       final JButton btnBack = new JButton();
       ImageIcon icon4 = new ImageIcon 
       		(CardPanelsManager.class.getResource("/pl/com/insoft/utilities/swing/cardpanels2/wstecz.png"));
       ImageIcon iconpress4 = new ImageIcon 
       		(CardPanelsManager.class.getResource("/pl/com/insoft/utilities/swing/cardpanels2/wstecz_c.png"));
   
       btnBack.setIcon(icon4);   
       btnBack.setPressedIcon(iconpress4);
       btnBack.setFocusable(false);
       btnBack.setMargin(new Insets(0, 0, 0, 0));
       btnBack.setContentAreaFilled(false);
       btnBack.setBorderPainted(false);
       btnBack.addActionListener(new GoBackAction(this));
       subPanel.add(btnBack);     
       final JButton btnReload = new JButton();
       ImageIcon icon5 = new ImageIcon 
       		(CardPanelsManager.class.getResource("/pl/com/insoft/utilities/swing/cardpanels2/przeladuj.png"));
       ImageIcon iconpress5 = new ImageIcon 
       		(CardPanelsManager.class.getResource("/pl/com/insoft/utilities/swing/cardpanels2/przeladuj_c.png"));
   
       btnReload.setIcon(icon5);   
       btnReload.setPressedIcon(iconpress5);
       btnReload.setFocusable(false);
       btnReload.setMargin(new Insets(0, 0, 0, 0));
       btnReload.setContentAreaFilled(false);
       btnReload.setBorderPainted(false);
       btnReload.addActionListener(new ReloadAction(this));
       subPanel.add(btnReload);
        }
        // searchControl goes under the buttons; searchControlAlt goes into the separate search
        // panel instead.
        if (searchControl != null) {
            JPanel searchPanel = new JPanel();
            searchPanel.add(searchControl);
            bottomPanel.add(searchPanel, BorderLayout.SOUTH);
        }
        return panel;
    }

    @Override
    public JTextField getSearchField() {
        return searchField;
    }

    /**
     * Returns null when there is no searchControlAlt. searchField then stays null and
     * getSearchText yields an empty filter, which turns off all search filtering.
     */
    private JPanel buildSearchPanel() {
        if (searchControlAlt == null) {
            return null;
        }
        searchField = new JTextField(20);
        searchField.setFocusable(true);
        searchField.setEditable(true);
        searchField.setFont(searchField.getFont().deriveFont(Font.BOLD, 20));
        // Replacing the document routes text changes to this manager through
        // SearchDocumentListener.
        searchField.setDocument(new SearchDocumentListener(this));
        // The mouse listener is attached only when search is enabled.
        if (searchEnabled) {
            searchField.addMouseListener(new SearchClickListener(this));
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 2, 0, 0));
        panel.add(
                new JLabel(MessageBundle.getBundle().getString(
                        "TVCardPanelsManager.Szukaj")),
                BorderLayout.WEST);
        panel.add(searchField, BorderLayout.CENTER);
        panel.add(searchControlAlt, BorderLayout.EAST);
        return panel;
    }

    /**
     * Pokazuje panel da okna wyświetlacza
     */
    void showPanel(PanelDefinition panelDef, boolean resetScroll) {
        // Redraws the grid for panelDef in a fixed order: fill or filter the entries, then create
        // one PanelButton per remaining entry. Focus is noted before removeAll, so the first new
        // button can take it back if a panel button had it. With resetScroll, both scroll bars
        // return to the top left.
        recursionDepth = 0;
        focusIndex = -1;
        boolean hasFocus = false;
        for (PanelButton btn : buttons) {
            if (btn.getComponent().hasFocus()) {
                hasFocus = true;
                break;
            }
        }
        gridPanel.removeAll();
        gridPanel.setPanel(panelDef);
        LayoutManager layout = gridPanel.getLayout();
        if (layout instanceof PanelLayout) {
            ((PanelLayout) layout).setPanel(panelDef);
        }
        switch (panelDef.getMode()) {
            case Auto:
                fillAutoPanel(panelDef);
                break;
            case Manual:
                // Manual panels are filtered only while the search field holds text. Filtering
                // removes entries from panelDef itself.
                if (searchField == null || getSearchText().isEmpty()) {
                    break;
                }
                layoutManualPanel(panelDef);
                break;
        }
        buttons.clear();
        // An entry whose target is a panel that sessionSource reports hidden gets no button; every
        // definition with that alias is checked.
        for (PanelEntry entry : panelDef.getEntries()) {
            PanelItem btnInfo = entry instanceof PanelItem ? (PanelItem) entry : PanelItem
                    .from(entry);
            boolean ignore = false;
            for (PanelDefinitionBase defBase : panelDefinitions) {
                if (defBase.getAlias().equals(btnInfo.getTarget())
                        && sessionSource.isHidden(defBase)) {
                    ignore = true;
                }
            }
            if (ignore) {
                continue;
            }
            PanelButton button = new PanelButton(btnInfo, this, null,
                    trackAutoIndex);
            buttons.add(button);
            gridPanel.add(button.getComponent(), button.getConstraints());
        }
        focusIndex = 0;
        if (hasFocus && buttons.size() > 0) {
            buttons.get(0).getComponent().requestFocusInWindow();
        }
        // The caption bar depth follows the stack height, for example 1 on the start panel and 2
        // inside one sub panel.
        captionBar.setDepth(panelStack.size());
        if (resetScroll) {
            scrollPane.getVerticalScrollBar().setValue(0);
            scrollPane.getHorizontalScrollBar().setValue(0);
        }
        gridPanel.invalidate();
        gridPanel.repaint();
    }

    /**
     * Removes, by caption, each item whose caption lacks the search text and each sub panel whose
     * indexed contents hold no match, then lays out the entries that remain. Returns true when
     * nothing is left; showPanel ignores the result.
     */
    private boolean layoutManualPanel(PanelDefinition panelDef) {
        if (panelDef.getMode() != PanelMode.Manual) {
            return false;
        }
        // drop entries that do not match the search text
        for (PanelEntry entry : panelDef.getEntries()) {
            switch (entry.getType()) {
                case Item:
                case ItemAndBack:
                case ItemAndBackToTop:
                    if (!matchesFilter(entry.getCaption())) {
                        panelDef.removeEntry(entry.getCaption());
                    }
                    break;
                case SubPanelAuto:
                case SubPanelManual:
                    // A sub panel that cannot be resolved counts as holding no match and is
                    // dropped.
                    PanelDefinition subPanel = resolveSubPanel(entry, panelDef);
                    if (!containsMatch(subPanel)) {
                        panelDef.removeEntry(entry.getCaption());
                    }
            }
        }
        layoutItems(panelDef);
        return panelDef.getEntries().length == 0;
    }

    /**
     * Packs the entries into blocks of 4 by 3 cells with no spacing, left to right and then
     * downward. Every location is cleared first, then each free slot takes the next entry without
     * a location. For example, grid width 10 allows slots at x 0 and 4 only (x must stay below 7),
     * so rows of two entries sit at y 0, 3, 6 and so on.
     */
    private void layoutItems(PanelDefinition panelDef) {
        final int dw = 4;
        final int dh = 3;
        int numCols = panelDef.getGridSize().width;
        int dim = 0;
        int x = dw;
        int y = dh;
        int count = 0;
        PanelEntry[] entries = panelDef.getEntries();
        for (PanelEntry entry : entries) {
            PanelItem item = (PanelItem) entry;
            item.setLocation((Point) null);
            // x and y still hold dw and dh here, so every entry gets the size 4 by 3.
            item.setSize(new Dimension(x, y));
        }
        y = 0;
        while (true) {
            // the grid is narrower than one button: stack all buttons in one column
            if (numCols - dw + 1 <= 0) {
                for (int i = 0; i < entries.length; i++) {
                    ((PanelItem) entries[i]).setLocation(new Point(0, i * (dh + dim)));
                }
                return;
            }
            // With no entries, the count check ends the loop at the first slot; otherwise the
            // layout ends when count reaches the number of entries.
            for (x = 0; x < numCols - dw + 1; x += dw + dim) {
                for (PanelEntry item : entries) {
                    if (item.getLocation() == null) {
                        ((PanelItem) item).setLocation(new Point(x, y));
                        count++;
                        break;
                    }
                }
                if (count >= entries.length) {
                    return;
                }
            }
            y += dh + dim;
        }
    }

    /**
     * Rebuilds an auto panel's entries from sessionSource in the configured sort order, skips
     * those hidden by the search text, then places them with arrangeItems. A CardPanelsException
     * is printed and leaves whatever entries were added before it.
     */
    private void fillAutoPanel(PanelDefinition panelDef) {
        panelDef.clearEntries();
        try {
            PanelSettings settings = panelDef.getSettings();
            for (EntryInfo entry : this.sortItems(sessionSource.getEntries(settings.getSource()), settings.getSortMode())) {
                if (!isVisibleItem(entry)) {
                    continue;
                }
                ButtonType buttonType;
                // Items take their button type from the item action: back to the previous panel,
                // back to the start panel, or stay. Every other entry type becomes an auto sub
                // panel button.
                if (entry.getType() == EntryType.Item) {
                    switch (settings.getItemAction()) {
                        case PanelBack:
                            buttonType = ButtonType.ItemAndBack;
                            break;
                        case PanelBackToTop:
                            buttonType = ButtonType.ItemAndBackToTop;
                            break;
                        default:
                            buttonType = ButtonType.Item;
                    }
                }
                else {
                    buttonType = ButtonType.SubPanelAuto;
                }
                String panelAlias;
                // The target is either a PanelRef, stored by its string form, or already a String
                // alias.
                if (entry.getTarget() instanceof PanelRef) {
                    panelAlias = ((PanelRef) entry.getTarget()).toString();
                }
                else {
                    panelAlias = (String) entry.getTarget();
                }
                String caption;
                // Sub panels show their plain name; every other entry goes through the label
                // template.
                if (entry.getType() == EntryType.SubPanelAuto) {
                    caption = entry.getName();
                }
                else {
                    caption = this.buildItemLabel(settings, entry);
                }
                // Only AutoByBarcodeFromDb is kept; every other icon setting becomes
                // AutoByBarcode.
                IconSource iconSource = (settings.getIconSource() == IconSource.AutoByBarcodeFromDb) ? IconSource.AutoByBarcodeFromDb
                        : IconSource.AutoByBarcode;
                PanelItem item = PanelItem.create(
                        buttonType,
                        null,
                        settings.getButtonSize(),
                        settings.getFont(),
                        settings.getTextColor(),
                        settings.getBackgroundColor(),
                        caption,
                        panelAlias,
                        settings.getIconPosition(),
                        settings.getBorderColor(),
                        settings.getFocusColor(),
                        settings.getPressedColor(),
                        iconSource,
                        "",
                        false,
                        false,
                        settings.getItemStyle());
                panelDef.addEntry(item);
            }
            this.arrangeItems(panelDef, settings);
        }
        catch (CardPanelsException error) {
            error.printStackTrace();
        }
    }

    /**
     * With no search text every entry is visible. Items match by name, and auto sub panels are
     * shown when their indexed contents match at any depth.
     */
    private boolean isVisibleItem(EntryInfo entry) {
        if (getSearchText().isEmpty()) {
            return true;
        }
        switch (entry.getType()) {
            case Item:
                return matchesFilter(entry.getName());
            case SubPanelAuto:
                return isSubPanelVisible(entry.getName());
            default:
                return true;
        }
    }

    /**
     * Walks the search index below panelAlias depth first and returns true at the first item whose
     * name matches. getIndexList adds an empty list for an alias never indexed, so such a panel
     * has no match.
     */
    private boolean isSubPanelVisible(String panelAlias) {
        for (SearchEntry searchData : getIndexList(panelAlias)) {
            if (searchData.subPanel == null) {
                if (matchesFilter(searchData.name)) {
                    return true;
                }
            }
            else {
                String subPanelAlias = searchData.subPanel.getAlias();
                // A sub panel that lists itself would recurse forever, so the comparison ignoring
                // case skips that entry.
                if (subPanelAlias.equalsIgnoreCase(panelAlias)) {
                    continue;
                }
                if (isSubPanelVisible(subPanelAlias)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same search as isSubPanelVisible, but it starts from a definition and is bounded: past
     * 20 nested calls a branch counts as no match. The finally block undoes the depth on every
     * return, so sibling branches start at the same depth.
     */
    private boolean containsMatch(PanelDefinition panelDef) {
        if (panelDef == null) {
            return false;
        }
        // limits the depth of nested sub panels
        if (this.recursionDepth + 1 > 20) {
            return false;
        }
        ++this.recursionDepth;
        try {
            ArrayList<SearchEntry> list = (ArrayList<SearchEntry>) searchIndex.get(panelDef.getAlias());
            // An alias missing from the index holds no match; unlike getIndexList, this adds
            // nothing to the index.
            if (list == null) {
                return false;
            }
            for (SearchEntry searchData : list) {
                if (searchData.subPanel != null) {
                    if (this.containsMatch(searchData.subPanel)) {
                        return true;
                    }
                }
                else if (this.matchesFilter(searchData.name)) {
                    return true;
                }
            }
            return false;
        }
        finally {
            --this.recursionDepth;
        }
    }

    /**
     * Returns the definition that an entry opens. Items give null, an auto sub panel gives a new
     * definition built from its target, and a manual one gives the configured definition with the
     * target alias. When building an auto sub panel fails, the exception is printed and the alias
     * lookup is tried instead.
     */
    private PanelDefinition resolveSubPanel(PanelEntry entry, PanelDefinition panelDef) {
        switch (entry.getType()) {
            case Item:
            case ItemAndBack:
            case ItemAndBackToTop:
                return null;
            case SubPanelAuto:
                try {
                    PanelDefinition pDef = PanelDefinition
                            .createForKind(panelDef, PanelKind.parse(entry.getTarget()));
                    pDef.setTitle(entry.getCaption());
                    return pDef;
                }
                catch (CardPanelsException error) {
                    error.printStackTrace();
                    break;
                }
            case SubPanelManual:
                break;
            default:
                return null;
        }
        for (PanelDefinitionBase defBase : panelDefinitions) {
            if (defBase.getAlias().equals(entry.getTarget())) {
                return (PanelDefinition) defBase;
            }
        }
        return null;
    }

    /**
     * For entries read from sessionSource: a String target names a configured panel, and a
     * PanelRef builds a new definition titled with the entry name. Any other target gives null.
     */
    private PanelDefinition resolveItemSubPanel(EntryInfo entry, PanelDefinition panelDef) {
        if (entry.getTarget() instanceof String) {
            for (PanelDefinitionBase defBase : panelDefinitions) {
                if (defBase.getAlias().equals(entry.getTarget())) {
                    return (PanelDefinition) defBase;
                }
            }
        }
        else if (entry.getTarget() instanceof PanelRef) {
            PanelDefinition pDef = PanelDefinition.createForRef(panelDef,
                    (PanelRef) entry.getTarget());
            pDef.setTitle(entry.getName());
            return pDef;
        }
        return null;
    }

    /**
     * Returns null for a non-auto panel and when the source fails to load. Callers treat null as
     * nothing to index.
     */
    private Iterable<EntryInfo> getAutoItems(PanelDefinition panelDef) {
        if (panelDef.getMode() != PanelMode.Auto) {
            return null;
        }
        try {
            PanelSettings settings = panelDef.getSettings();
            return sessionSource.getEntries(settings
                    .getSource());
        }
        catch (CardPanelsException error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Case-insensitive substring test of label against the search text. A null label counts as
     * empty, and an empty search text matches everything, since every string contains the empty
     * string.
     */
    private boolean matchesFilter(String label) {
        String filter = getSearchText();
        String text = label == null ? "" : label;
        filter = filter.toLowerCase();
        return text.toLowerCase().contains(filter);
    }

    private String getSearchText() {
        if (searchField == null) {
            return "";
        }
        return searchField.getText();
    }

    /**
     * Only SortMode.Name sorts: auto sub panels come first, then all other entries, and each group
     * is ordered by ItemComparator. Any other mode returns the given iterable unchanged.
     */
    public Iterable<EntryInfo> sortItems(Iterable<EntryInfo> entries, SortMode sortMode) {
        switch (sortMode) {
            case Name:
                ItemComparator comparator = new ItemComparator(this);
                ArrayList<EntryInfo> result = new ArrayList<EntryInfo>();
                if (sortMode == SortMode.Name) {
                    // sub panels first, then items
                    ArrayList<EntryInfo> items1 = new ArrayList<EntryInfo>();
                    ArrayList<EntryInfo> items2 = new ArrayList<EntryInfo>();
                    for (EntryInfo entry : entries) {
                        if (entry.getType() == EntryType.SubPanelAuto) {
                            items1.add(entry);
                        }
                        else {
                            items2.add(entry);
                        }
                    }
                    Collections.sort(items1, comparator);
                    Collections.sort(items2, comparator);
                    result.addAll(items1);
                    result.addAll(items2);
                }
                else {
                    for (EntryInfo entry : entries) {
                        result.add(entry);
                    }
                    Collections.sort(result, comparator);
                }
                return result;
            default:
                return entries;
        }
    }

    /**
     * Replaces each placeholder of the label template with the entry's field, for example _name_
     * with the entry name. Prices and amount are formatted with the pattern 0.00.
     */
    private String buildItemLabel(PanelSettings settings, EntryInfo entry) {
        String label = settings.getLabelTemplate();
        label = label.replace("_name_", entry.getName());
        label = label.replace("_price_", entry.getPrice().format("0.00"));
        label = label.replace("_price1_", entry.getPrice1().format("0.00"));
        label = label.replace("_price2_", entry.getPrice2().format("0.00"));
        label = label.replace("_price3_", entry.getPrice3().format("0.00"));
        label = label.replace("_price4_", entry.getPrice4().format("0.00"));
        label = label.replace("_unit_", entry.getUnit());
        label = label.replace("_barcode_", entry.getBarcode());
        label = label.replace("_nameShort_", entry.getShortName());
        label = label.replace("_amount_", entry.getAmount().format("0.00"));
        return label;
    }

    /**
     * Places auto panel entries on the grid using the settings' button size and spacing.
     * LeftToRight fills each row before moving down, UpToDown fills each column before moving
     * right, and any other order places nothing.
     */
    private void arrangeItems(PanelDefinition panelDef, PanelSettings settings) {
        int numCols = panelDef.getGridSize().width;
        int numRows = panelDef.getGridSize().height;
        int dim = settings.getSpacing();
        int dh = settings.getButtonSize().height;
        int dw = settings.getButtonSize().width;
        int count = 0;
        if (settings.getOrder() == EntryOrder.LeftToRight) {
            int y = 0;
            while (true) {
                // When one button is wider than the grid, all buttons go in one column, each lower
                // than the one before by button height plus spacing.
                if (numCols - dw + 1 <= 0) {
                    for (int i = 0; i < panelDef.getEntries().length; i++) {
                        ((PanelItem) panelDef.getEntries()[i]).setLocation(new Point(0, i
                                * (dh + dim)));
                    }
                    return;
                }
                // Example: 10 columns and buttons 3 wide with spacing 1 give slots at x 0 and 4,
                // since x must stay below 8. Each new row then moves y down by button height plus
                // spacing.
                for (int x = 0; x < numCols - dw + 1; x += dw + dim) {
                    for (PanelEntry item : panelDef.getEntries()) {
                        if (item.getLocation() == null) {
                            ((PanelItem) item).setLocation(new Point(x, y));
                            count++;
                            break;
                        }
                    }
                    if (count >= panelDef.getEntries().length) {
                        return;
                    }
                }
                y += dh + dim;
            }
        }
        if (settings.getOrder() == EntryOrder.UpToDown) {
            int x = 0;
            // the grid is lower than one button: place all buttons in one row
            if (numRows - dh + 1 <= 0) {
                for (int i = 0; i < panelDef.getEntries().length; i++) {
                    ((PanelItem) panelDef.getEntries()[i]).setLocation(new Point(i
                            * (dw + dim), 0));
                }
                return;
            }
            // Columns advance by button width plus spacing. With no entries, the count check ends
            // the loop at the first slot.
            while (true) {
                for (int y = 0; y < numRows - dh + 1; y += dh + dim) {
                    for (PanelEntry item : panelDef.getEntries()) {
                        if (item.getLocation() == null) {
                            ((PanelItem) item).setLocation(new Point(x, y));
                            count++;
                            break;
                        }
                    }
                    if (count >= panelDef.getEntries().length) {
                        return;
                    }
                }
                x += dw + dim;
            }
        }
    }

    /**
     * Never pops the start panel; with one panel on the stack the call does nothing.
     */
    void goBack() {
        if (panelStack.size() > 1) {
            panelStack.pop();
            showPanel(panelStack.peek(), true);
        }
    }

    void reload() {
        // The snapshot is taken first because loadPanels empties panelStack before it can throw.
        List<PanelDefinition> shown = new ArrayList(panelStack);
        try {
            loadPanels();
        }
        catch (CardPanelsException error) {
            error.printStackTrace();
            // A configuration without a start panel leaves the panels shown before on the stack.
            if (panelStack.isEmpty()) {
                panelStack.addAll(shown);
            }
        }
    }

    void goHome() {
        // Calls showPanel after every pop, so each panel between the top and the bottom is drawn
        // once on the way down.
        while (panelStack.size() > 1) {
            panelStack.pop();
            showPanel(panelStack.peek(), true);
        }
    }

    /**
     * Entry point for button presses, where text carries the button's action string. panelActions
     * is told about each press before any navigation. Item presses then stay, go back or go home
     * as their type says, and clear the search.
     */
    void handleButton(ButtonType type, String text) {
        AppLogger.INSTANCE.log(LogLevel.T, LogTag.TAG, "ButtonType: " + type
                + ", action: " + text);
        try {
            switch (type) {
                case SubPanelAuto: {
                    panelActions.onSubPanelOpened(text);
                    PanelKind kind = PanelKind.parse(text);
                    PanelDefinition pDef = PanelDefinition.createForKind(
                            panelStack.peek(), kind);
                    panelStack.push(pDef);
                    showPanel(pDef, true);
                    break;
                }
                case SubPanelManual: {
                    panelActions.onSubPanelOpened(text);
                    // Each definition whose alias equals text is copied and pushed, so an unknown
                    // alias opens nothing.
                    for (PanelDefinitionBase defBase : panelDefinitions) {
                        if (!defBase.getAlias().equals(text)) {
                            continue;
                        }
                        PanelDefinition pDef = PanelDefinition.copyOf(defBase);
                        panelStack.push(pDef);
                        showPanel(pDef, true);
                    }
                    break;
                }
                case Item:
                    panelActions.onItemSelected(text);
                    clearSearch();
                    break;
                case ItemAndBack:
                    panelActions.onItemSelected(text);
                    goBack();
                    clearSearch();
                    break;
                case ItemAndBackToTop:
                    panelActions.onItemSelected(text);
                    goHome();
                    clearSearch();
                    break;
            }
        }
        catch (CardPanelsException error) {
            // The failure is printed; the stack keeps whatever was pushed before it.
            error.printStackTrace();
        }
    }

    /**
     * Runs only when a search field exists and holds text. Because filtering removed entries from
     * the stacked definitions, the stack is refreshed from the configuration, the top panel is
     * redrawn, and onResize(null) refits an auto size panel to the scroll pane.
     */
    private void clearSearch() throws CardPanelsException {
        if (searchControlAlt != null && !searchField.getText().isEmpty()) {
            searchField.setText("");
            reloadPanelStack();
            showPanel(panelStack.peek(), true);
            onResize(null);
        }
    }

    void focusNext() {
        // Moves focus to the next button, wrapping from the last to the first, and scrolls it into
        // view. Nothing happens when no panel button has focus. With 5 buttons and focus on index
        // 4, focus goes to index 0.
        int i = findFocusedIndex();
        if (i == -1) {
            return;
        }
        PanelButton btn = i < buttons.size() - 1 ? buttons.get(i + 1)
                : buttons.get(0);
        btn.getComponent().requestFocusInWindow();
        Rectangle bounds = btn.getComponent().getBounds();
        gridPanel.scrollRectToVisible(bounds);
    }

    void focusPrevious() {
        // The mirror of focusNext: index 0 wraps to the last button.
        int i = findFocusedIndex();
        if (i == -1) {
            return;
        }
        PanelButton btn = i > 0 ? buttons.get(i - 1) : buttons
                .get(buttons.size() - 1);
        btn.getComponent().requestFocusInWindow();
        Rectangle bounds = btn.getComponent().getBounds();
        gridPanel.scrollRectToVisible(bounds);
    }

    void onPreviousKey() {
        focusPrevious();
    }

    void onNextKey() {
        focusNext();
    }

    /**
     * Returns a button's icon, first from iconCache, otherwise by loading it. Barcode icons load
     * from imageBaseUrl plus barcode plus extension, database icons load by file name or by
     * barcode, and ManualByFile loads a classpath resource when the path starts with a slash and a
     * file otherwise. Any failure gives null and caches nothing. Example: base B, barcode 123 and
     * extension png give the URL B123.png.
     */
    ImageIcon loadIcon(IconSource iconSource, String barcode, String filePath) {
        ImageIcon icon = null;
        // A trailing question mark causes every question mark to be removed from the barcode
        // before it is used as a key or in the URL.
        if (barcode.endsWith("?")) {
            barcode = barcode.replaceAll("\\?", "");
        }
        // Cache keys differ by source: the file name alone for Database, the barcode for both
        // barcode sources, and the full path for ManualByFile.
        switch (iconSource) {
            case None:
                return null;
            case Database:
                String fileName = new File(filePath).getName();
                icon = this.iconCache.get(fileName);
                break;
            case AutoByBarcode:
            case AutoByBarcodeFromDb:
                icon = this.iconCache.get(barcode);
                break;
            case ManualByFile:
                icon = this.iconCache.get(filePath);
                break;
        }
        if (icon != null) {
            return icon;
        }
        if (iconSource == IconSource.AutoByBarcode) {
            // Without both a base URL and an extension, barcode icons are not looked up and null
            // is returned.
            if (this.imageBaseUrl == null || this.imageBaseUrl.length() == 0 || this.imageExtension == null || this.imageExtension.length() == 0) {
                return icon;
            }
            String url = this.imageBaseUrl + barcode + "." + this.imageExtension;
            try {
                BufferedImage img = ImageIO.read(new URL(url));
                icon = new ImageIcon(img);
                this.iconCache.put(barcode, icon);
            }
            catch (Exception error) {
                icon = null;
            }
        }
        else if (iconSource == IconSource.Database) {
            String fileName = new File(filePath).getName();
            DbGateway db = this.panelConfig.getDbGateway();
            try {
                BufferedImage img = (BufferedImage) db.loadImage(fileName, false);
                icon = new ImageIcon(img);
                this.iconCache.put(fileName, icon);
            }
            catch (Exception error2) {
                icon = null;
            }
        }
        else if (iconSource == IconSource.AutoByBarcodeFromDb) {
            DbGateway db = this.panelConfig.getDbGateway();
            try {
                BufferedImage img = (BufferedImage) db.loadImage(barcode, true);
                icon = new ImageIcon(img);
                this.iconCache.put(barcode, icon);
            }
            catch (Exception error2) {
                icon = null;
            }
        }
        else {
            try {
                if (filePath.startsWith("/")) {
                    URL url2 = this.getClass().getResource(filePath);
                    icon = new ImageIcon(url2);
                }
                else {
                    BufferedImage img = ImageIO.read(new File(filePath));
                    icon = new ImageIcon(img);
                }
                this.iconCache.put(filePath, icon);
            }
            catch (Exception error3) {
                icon = null;
            }
        }
        return icon;
    }

    ActionCallback getCallback() {
        return this.actionCallback;
    }

    /**
     * Returns the index of the first button whose component has focus, or -1 when none has it.
     */
    private int findFocusedIndex() {
        int index = -1;
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getComponent().hasFocus()) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public JPanel getMainPanel() {
        return this.mainPanel;
    }

    @Override
    public JPanel getSearchPanel() {
        return this.searchPanel;
    }

    @Override
    public void resetToHome() {
        goHome();
    }

    @Override
    public void setCaption(CaptionSource captionSource) {
        // Ignored unless showCaption is set; otherwise the caption is written onto upButton.
        if (!this.showCaption) {
            return;
        }
        upButton.setText(captionSource.format(4));
    }

    @Override
    public void setMouseSupport(boolean mouseSupport) {
        // Adds the grid's handler only when the grid has no mouse listener, so enabling twice does
        // not register it twice. Disabling removes it.
        if (mouseSupport) {
            if (gridPanel.getMouseListeners().length == 0) {
                gridPanel.addMouseListener(gridPanel.panelMouseHandler);
            }
        }
        else {
            gridPanel.removeMouseListener(gridPanel.panelMouseHandler);
        }
    }

    /**
     * Creates a fresh static index and indexes the current top panel on the calling thread, then
     * starts IndexTask on a new thread. It needs a non-empty panelStack, which a successful
     * loadPanels guarantees.
     */
    final void initSearchIndex() {
        searchIndex = new HashMap<String, ArrayList<SearchEntry>>();
        PanelDefinition panelDef = panelStack.peek();
        switch (panelDef.getMode()) {
            case Auto:
                indexAutoPanel(panelDef);
                break;
            case Manual:
                indexManualPanel(panelDef);
                break;
        }
        new Thread(new IndexTask(this)).start();
    }

    /**
     * Writes the index as text to searchIndex.txt in cacheDir: each alias followed by an arrow and
     * an opening brace, one line per entry indented by two spaces, then a closing brace and a
     * blank line. Any failure is printed and the method returns normally.
     */
    final void saveSearchIndex() {
        try {
            FileWriter fw = new FileWriter(PathUtil.withSeparator(cacheDir) + "searchIndex.txt");
            for (String key : searchIndex.keySet()) {
                fw.write(String.format("%s -> {\n", key));
                for (SearchEntry entry : searchIndex.get(key)) {
                    fw.write(String.format("  %s\n", entry.toString()));
                }
                fw.write("}\n\n");
            }
            fw.close();
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    void indexAutoPanel(PanelDefinition panelDef) {
        // A manual panel, or a source that fails to load, has no auto items; it is left unindexed
        // here, so the index task can still index a configured manual panel as manual.
        Iterable<EntryInfo> items = getAutoItems(panelDef);
        if (items == null) {
            return;
        }
        // Items are recorded by name with no sub panel. Sub panels are recorded with their
        // resolved definition and indexed recursively when they resolve.
        ArrayList<SearchEntry> list = getIndexList(panelDef.getAlias());
        for (EntryInfo entry : items) {
            switch (entry.getType()) {
                case Item:
                    list.add(new SearchEntry(this, entry.getName(), null));
                    break;
                case SubPanelAuto:
                    PanelDefinition subPanel = resolveItemSubPanel(entry,
                            panelDef);
                    list.add(new SearchEntry(this, entry.getName(),
                            subPanel));
                    if (subPanel == null) {
                        break;
                    }
                    indexAutoPanel(subPanel);
                    break;
            }
        }
    }

    /**
     * Records every item caption of a manual panel and walks its sub panels, auto or manual. A sub
     * panel whose alias already has an index list is neither listed here nor walked again, which
     * also stops cycles between manual panels. Each entry has its own catch, so one failing entry
     * does not stop the rest.
     */
    void indexManualPanel(PanelDefinition panelDef) {
        ArrayList<SearchEntry> list = getIndexList(panelDef.getAlias());
        for (PanelEntry entry : panelDef.getEntries()) {
            try {
                switch (entry.getType()) {
                    case Item:
                    case ItemAndBack:
                    case ItemAndBackToTop:
                        list.add(new SearchEntry(this, entry.getCaption(), null));
                        break;
                    case SubPanelAuto:
                    case SubPanelManual:
                        PanelDefinition subPanel = resolveSubPanel(entry,
                                panelDef);
                        if (subPanel == null) {
                            break;
                        }
                        // already indexed
                        if (searchIndex.get(subPanel.getAlias()) != null) {
                            break;
                        }
                        list.add(new SearchEntry(this, entry.getCaption(), subPanel));
                        if (subPanel.getMode() == PanelMode.Auto) {
                            indexAutoPanel(subPanel);
                            break;
                        }
                        indexManualPanel(subPanel);
                        break;
                }
            }
            catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the list for an alias, first creating and storing an empty one when needed. Any
     * alias looked up here, even during a search, therefore appears in the index afterwards.
     */
    private ArrayList<SearchEntry> getIndexList(String panelAlias) {
        ArrayList<SearchEntry> list = searchIndex.get(panelAlias);
        if (list == null) {
            list = new ArrayList<SearchEntry>();
            searchIndex.put(panelAlias, list);
        }
        return list;
    }

    void refreshLater(List<String> icons) {
        // Hands the icon list to RefreshTask on the Swing event thread; skipped while mainPanel is
        // still null.
        if (mainPanel == null) {
            return;
        }
        SwingUtilities.invokeLater(new RefreshTask(this, icons));
    }

    /**
     * Asks the database to cache each named image in order, reporting progress as a whole
     * percentage before each one: with 4 names the updates are 25, 50, 75 and 100. A failing image
     * is printed and the loop moves on. progressListener may be null.
     */
    void preloadImagesWithProgress(List<String> imageNames, ProgressListener progressListener) {
        DbGateway db = this.panelConfig.getDbGateway();
        if (progressListener != null) {
            progressListener.start();
        }
        for (int i = 0; i < imageNames.size(); ++i) {
        	try {
        	if (progressListener != null) {
                progressListener.update(ProgressType.PERCENT, (i + 1) * 100 / imageNames.size());
            }
            db.cacheImage(imageNames.get(i));
        	}
        	catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        if (progressListener != null) {
            progressListener.finish();
        }
    }
}
