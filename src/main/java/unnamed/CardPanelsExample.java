/*
 * Runnable demo of CardPanelsManager. Shop plays every caller role: it serves entry lists by
 * source name, draws item images into a temporary folder, and records each selection, opened panel
 * and navigation action. configuration() builds four panels: a manual start menu, manual promotion
 * and service panels, and an automatic start panel filled from the "all" source. build() wires the
 * manager to the shop. main creates and shows the window on the event thread, and closing the
 * window tells the manager the panel closed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The touch panels built as a caller builds them, from a small configuration: a manual menu under
 * an automatic product panel, both start panels. Shows the main and search panels in a window.
 */
class CardPanelsExample {

    /**
     * The caller's side: the session's entries, the image database (its images cached in a
     * folder), the quantity button, and what the panels tell it.
     */
    static class Shop implements PanelSource, DbGateway, PanelActions, ActionCallback,
            ActionListener {

        /**
         * Entry lists keyed by source name; "all" holds two sub-panel entries whose targets name
         * the other two keys, so the automatic panel can descend into them.
         */
        final Map<String, List<EntryInfo>> sources = new HashMap<>();
        /**
         * Every message tell() produced, in order, kept as well as printed.
         */
        final List<String> told = new ArrayList<>();
        final File images;
        List<String> imageNames = List.of();
        /**
         * Quantity reported with the next selected item; it starts at one and only grows, through
         * the quantity button.
         */
        CaptionSource quantity = Quantities.of(BigDecimal.ONE);
        /**
         * Set by build(); actionPerformed calls it, so the quantity button works only after
         * build() has run.
         */
        CardPanelsManager manager;
        boolean closed;

        Shop(File images) {
            this.images = images;
            sources.put("all", List.of(panel("Napoje", "napoje"), panel("Pieczywo", "pieczywo"),
                    item("Torba mala", "2000000000046", "0.50"),
                    item("Torba duza", "2000000000053", "1.00")));
            sources.put("napoje", List.of(item("Woda mineralna 1.5l", "5900000000017", "2.49"),
                    item("Sok jablkowy", "5900000000031", "4.99")));
            sources.put("pieczywo", List.of(item("Chleb zytni", "5900000000024", "5.99"),
                    item("Bulka", "5900000000048", "0.79")));
        }

        /**
         * A SubPanelAuto entry whose PanelRef names the source its entries are read from, with
         * empty codes and zero quantity.
         */
        private static EntryInfo panel(String name, String source) {
            return new EntryInfo(EntryType.SubPanelAuto, name, new PanelRef(source), "", "", name,
                    Quantities.ZERO);
        }

        /**
         * An Item entry whose code and barcode are both the given barcode, with unit "szt", zero
         * quantity and the price parsed from text, e.g. "0.50".
         */
        private static EntryInfo item(String name, String barcode, String price) {
            return new EntryInfo(EntryType.Item, name, barcode, barcode, "szt", name,
                    Quantities.ZERO, Quantities.of(new BigDecimal(price)));
        }

        @Override
        public Iterable<EntryInfo> getEntries(String source) throws CardPanelsException {
            // An unknown source is an error rather than an empty list.
            List<EntryInfo> entries = sources.get(source);
            if (entries == null) {
                throw new CardPanelsException("No entries for " + source);
            }
            return entries;
        }

        /** The service panel is not for this session. */
        @Override
        public boolean isHidden(PanelDefinitionBase panel) {
            // Matches by alias, so the "serwis" panel from configuration() is hidden while the
            // others show.
            return panel.getAlias().equals("serwis");
        }

        @Override
        public void close() {
            closed = true;
        }

        /** The image of every item, named by its barcode. */
        @Override
        public void refresh() {
            // Only Item entries get images; distinct keeps one name per barcode even if an item
            // sits in two lists.
            imageNames = sources.values().stream().flatMap(List::stream)
                    .filter(e -> e.getType() == EntryType.Item).map(EntryInfo::getBarcode)
                    .distinct().toList();
        }

        @Override
        public List<String> getImageNames() {
            return imageNames;
        }

        /** Draws the item's image, a disc in a colour of its barcode, into the cache folder. */
        @Override
        public void cacheImage(String name) throws IOException {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            // ORing in 0x404040 sets bit 0x40 in each colour channel, so no channel falls below 64
            // and no disc is black; the same barcode always gives the same colour.
            g.setColor(new Color(name.hashCode() | 0xFF404040));
            g.fillOval(4, 4, 40, 40);
            g.dispose();
            // Saved as <barcode>.png, the name that loadImage builds when byBarcode is true.
            ImageIO.write(image, "png", new File(images, name + ".png"));
        }

        @Override
        public Image loadImage(String name, boolean byBarcode) throws IOException {
            // By barcode, the .png suffix is added; otherwise the name is taken as the file name
            // itself.
            return ImageIO.read(new File(images, byBarcode ? name + ".png" : name));
        }

        @Override
        public void onItemSelected(String target) {
            // format(0) rounds to whole units: after two presses of the quantity button, choosing
            // the water gives "item 5900000000017 x 3".
            tell("item " + target + " x " + quantity.format(0));
        }

        @Override
        public void onSubPanelOpened(String target) {
            tell("panel " + target);
        }

        @Override
        public void onAction(String action) {
            tell(action);
        }

        /** The quantity button: one more of the next item. */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Each press adds one and shows the new total as the manager's caption; the value
            // carries over to later items as well.
            quantity = quantity.add(Quantities.of(BigDecimal.ONE));
            manager.setCaption(quantity);
        }

        private void tell(String what) {
            told.add(what);
            System.out.println(what);
        }
    }

    static PanelItem button(ButtonType type, String caption, String target, int x, int y,
            IconSource iconSource) {
        // Every button is 2 by 2 in the panels' 6-by-4 size at (x, y), with the same font and
        // colours; only type, caption, target, position and icon source vary.
        return PanelItem.create(type, new Point(x, y), new Dimension(2, 2),
                new Font(Font.SANS_SERIF, Font.PLAIN, 16), Color.BLACK, new Color(0xFFF3D6),
                caption, target, SwingConstants.TOP, Color.GRAY, Color.BLUE, Color.ORANGE,
                iconSource, "", false, false, Font.BOLD);
    }

    static PanelConfig configuration(Shop shop) {
        // The true flag marks a start panel, as it does for the products panel; the menu's buttons
        // open the other panels or pick the small bag.
        PanelDefinition menu = new PanelDefinition("menu", true, PanelMode.Manual,
                new Dimension(6, 4), 100, false, null);
        menu.addEntry(button(ButtonType.SubPanelAuto, "Napoje", "napoje", 0, 0, IconSource.None));
        menu.addEntry(button(ButtonType.SubPanelManual, "Promocje", "promocje", 2, 0,
                IconSource.None));
        menu.addEntry(button(ButtonType.SubPanelManual, "Serwis", "serwis", 4, 0, IconSource.None));
        // This image comes from the database by barcode, which is why refresh() and cacheImage()
        // name images by barcode.
        menu.addEntry(button(ButtonType.Item, "Torba mala", "2000000000046", 0, 2,
                IconSource.AutoByBarcodeFromDb));
        PanelDefinition promo = new PanelDefinition("promocje", false, PanelMode.Manual,
                new Dimension(6, 4), 100, false, null);
        // ItemAndBack goes back one panel after the choice; ItemAndBackToTop, below, goes back to
        // the start panel.
        promo.addEntry(button(ButtonType.ItemAndBack, "Woda mineralna", "5900000000017", 0, 0,
                IconSource.None));
        promo.addEntry(button(ButtonType.ItemAndBackToTop, "Chleb zytni", "5900000000024", 2, 0,
                IconSource.None));
        // Defined like the others but hidden for this session by Shop.isHidden, which matches its
        // alias.
        PanelDefinition service = new PanelDefinition("serwis", false, PanelMode.Manual,
                new Dimension(6, 4), 100, false, null);
        service.addEntry(button(ButtonType.Item, "Raport", "raport", 0, 0, IconSource.None));
        // Automatic start panel fed from source "all": its entries, the two sub-panels included,
        // come from Shop.getEntries rather than from fixed buttons.
        PanelDefinition products = new PanelDefinition("produkty", true, PanelMode.Auto,
                new Dimension(6, 4), 100, true, new PanelSettings("all"));
        return new PanelConfig(shop, menu, promo, service, products);
    }

    /**
     * The manager over the shop: images by barcode from the shop's cache folder, which also takes
     * the search index; a clear button beside the search field.
     */
    static CardPanelsManager build(Shop shop, PanelConfig config) throws CardPanelsException {
        // The search panel's clear button; its listener is added after the manager exists because
        // it empties the manager's search field.
        JButton clear = new JButton("X");
        // The shop is passed in each of the roles it plays, and its image folder is passed both as
        // a URI and as a path, with "png" as the image type.
        CardPanelsManager manager = new CardPanelsManager(config, shop, shop, true,
                shop.images.toURI().toString(), "png", shop.images.getPath(), null,
                PanelStyle.CardPanels, shop, shop, true, null, new SearchControl(clear), null, 40,
                true);
        clear.addActionListener(e -> manager.getSearchField().setText(""));
        // This must happen before any press of the quantity button, which calls
        // manager.setCaption.
        shop.manager = manager;
        return manager;
    }

    public static void main(String[] args) throws Exception {
        // A new temporary folder each run holds the drawn images.
        Shop shop = new Shop(Files.createTempDirectory("cardpanels").toFile());
        // Swing components are built on the event dispatch thread; invokeAndWait holds main until
        // this runnable has finished.
        SwingUtilities.invokeAndWait(() -> {
            try {
                CardPanelsManager manager = build(shop, configuration(shop));
                manager.setMouseSupport(true);
                JFrame frame = new JFrame("CardPanelsManager");
                frame.add(manager.getSearchPanel(), BorderLayout.NORTH);
                frame.add(manager.getMainPanel(), BorderLayout.CENTER);
                // DISPOSE_ON_CLOSE lets windowClosed fire, and that is where the manager is told
                // the panel closed.
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {
                        manager.onPanelClosed();
                    }
                });
                frame.setSize(1024, 768);
                frame.setVisible(true);
            }
            catch (CardPanelsException error) {
                // The runnable cannot throw a checked exception, so the failure is wrapped;
                // invokeAndWait then reports it to main as an InvocationTargetException.
                throw new IllegalStateException(error);
            }
        });
    }
}
