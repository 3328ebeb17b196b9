/*
 * Drives a CardPanelsManager built by CardPanelsExample over a shop kept in a temporary folder. It
 * checks panel stacking, navigation, search, resizing, focus, icon preloading, and the events the
 * shop is told. Swing work runs through edt on the event thread, failures are rethrown on the test
 * thread, and background results are polled with await.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The touch panels built as the example builds them; Swing is driven on its event thread.
 */
class CardPanelsManagerTest {

    /**
     * JUnit's temporary folder for the shop's files; the icon preload writes its .png files here.
     */
    @TempDir
    File dir;
    CardPanelsExample.Shop shop;
    CardPanelsManager manager;
    /**
     * Copy-on-write, because the handler may add to it from preload threads while the test thread
     * reads it in await.
     */
    final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Threads alive before build, so that removeHandler waits only for threads started afterwards.
     */
    Set<Thread> threads;
    final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void build() throws Exception {
        AppLogger.INSTANCE.logger.setLevel(Level.ALL);
        AppLogger.INSTANCE.logger.addHandler(handler);
        // Taken before the manager is built, since building starts the index and preload threads.
        threads = Thread.getAllStackTraces().keySet();
        shop = new CardPanelsExample.Shop(dir);
        edt(() -> manager = CardPanelsExample.build(shop, CardPanelsExample.configuration(shop)));
    }

    @AfterEach
    void removeHandler() throws InterruptedException {
        // The logger is shared by all tests, so a handler left attached would keep filling this
        // test's list.
        AppLogger.INSTANCE.logger.removeHandler(handler);
        // the index and preload threads write into the temporary folder; it is removed after them
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads created without a name get names starting with "Thread-"; each new one gets
            // up to 10 s to finish before the temporary folder is deleted.
            if (!threads.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
    }

    /**
     * Runs body through invokeAndWait. Any Throwable is caught on the event thread into a
     * one-element array, because the lambda cannot assign a local, and is rethrown once
     * invokeAndWait returns.
     */
    static void edt(Executable body) throws Exception {
        Throwable[] failure = {null};
        SwingUtilities.invokeAndWait(() -> {
            try {
                body.execute();
            }
            catch (Throwable t) {
                failure[0] = t;
            }
        });
        // Assertion failures are Errors, so they reach the second branch and fail the test just as
        // exceptions do.
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        }
        if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s in all), then asserts once more, so a timeout
     * fails the test.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Only a caption's first line counts: "Torba duza\n1.00" gives "Torba duza".
     */
    List<String> captions() {
        return manager.buttons.stream().map(b -> b.getConstraints().getCaption().split("\n")[0]).toList();
    }

    /**
     * Returns the first button whose caption starts with the text, so "Woda" finds "Woda mineralna
     * 1.5l"; when nothing matches, get throws NoSuchElementException.
     */
    PanelButton button(String caption) {
        return manager.buttons.stream()
                .filter(b -> b.getConstraints().getCaption().startsWith(caption)).findFirst().get();
    }

    void press(String caption) {
        button(caption).getComponent().doClick(0);
    }

    /**
     * Depth-first search for the first component of the given type. When a listener is given, the
     * component must also be a JButton with an action listener that equals that object or whose
     * class is that Class, so callers may pass either an instance or an action class.
     */
    static <T extends Component> T find(Container root, Class<T> type, Object listener) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (listener == null || Arrays.stream(((JButton) c)
                    .getActionListeners()).anyMatch(l -> listener.equals(l) || l.getClass() == listener))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, listener) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void nav(Class<?> action) {
        find(manager.getMainPanel(), JButton.class, action).doClick(0);
    }

    String top() {
        return manager.panelStack.peek().getAlias();
    }

    /**
     * The start configuration stacks two panels, menu under produkty, so a single back step shows
     * menu.
     */
    @Test
    void startPanelsAreStackedAndTheTopOneShown() throws Exception {
        edt(() -> {
            assertEquals(2, manager.panelStack.size());
            assertEquals("produkty", top());
            assertEquals(List.of("Napoje", "Pieczywo", "Torba duza", "Torba mala"), captions());
            assertEquals("Torba duza\n1.00", button("Torba duza").getConstraints().getCaption());
            assertEquals(new Point(4, 0), button("Torba duza").getConstraints().getLocation());
            assertEquals(new Point(0, 2), button("Torba mala").getConstraints().getLocation());
            nav(GoBackAction.class);
            assertEquals("menu", top());
            // the service panel is hidden by the session
            assertEquals(List.of("Napoje", "Promocje", "Torba mala"), captions());
            assertEquals(new Point(2, 0), button("Promocje").getConstraints().getLocation());
            PanelDefinition lone = new PanelDefinition("x", false, PanelMode.Manual,
                    new Dimension(2, 2), 10, false, null);
            CardPanelsException error = assertThrows(CardPanelsException.class,
                    () -> CardPanelsExample.build(shop, new PanelConfig(null, lone)));
            assertEquals("W konfiguracji brak zaprojektowanych paneli", error.getMessage());
        });
    }

    /**
     * Each navigation step is checked against the stack and then against shop.told, which records
     * every step in order. Reload returns to the two-panel start with produkty on top, and Home
     * leaves only menu.
     */
    @Test
    void subPanelsOpenAndNavigationButtonsGoBackHomeAndReload() throws Exception {
        edt(() -> {
            press("Napoje");
            assertEquals(3, manager.panelStack.size());
            assertEquals(List.of("Sok jablkowy", "Woda mineralna 1.5l"), captions());
            nav(GoBackAction.class);
            // Two backs are needed because pressing Napoje on produkty made the stack three deep:
            // menu, produkty, napoje.
            nav(GoBackAction.class);
            assertEquals("menu", top());
            nav(ReloadAction.class);
            assertEquals("produkty", top());
            nav(GoBackAction.class);
            press("Promocje");
            assertEquals("promocje", top());
            nav(GoHomeAction.class);
            assertEquals(List.of("menu"), manager.panelStack.stream().map(PanelDefinition::getAlias).toList());
            press("Napoje");
            assertEquals("napoje", top());
            // resetToHome leaves one panel and is not reported to the shop.
            manager.resetToHome();
            assertEquals(1, manager.panelStack.size());
            assertEquals(List.of("panel napoje", "back", "back", "reload", "back", "panel promocje",
                    "home", "panel napoje"), shop.told);
        });
    }

    /**
     * Each item press reports its barcode and quantity. Torba mala then leaves produkty in place,
     * Woda mineralna pops one panel, and Chleb zytni returns to the bottom panel.
     */
    @Test
    void itemsAreReportedAndStayGoBackOrGoToTheTop() throws Exception {
        edt(() -> {
            press("Torba mala");
            assertEquals("produkty", top());
            nav(GoBackAction.class);
            press("Promocje");
            // Opening promocje again by hand pushes it a second time (menu, promocje, promocje),
            // and the shop is told twice.
            manager.handleButton(ButtonType.SubPanelManual, "promocje");
            assertEquals(3, manager.panelStack.size());
            press("Woda mineralna");
            assertEquals(2, manager.panelStack.size());
            press("Chleb zytni");
            assertEquals(1, manager.panelStack.size());
            assertEquals(List.of("item 2000000000046 x 1", "back", "panel promocje", "panel promocje",
                    "item 5900000000017 x 1", "item 5900000000024 x 1"), shop.told);
        });
    }

    /**
     * The index is built in the background, so the test waits for it first. A search keeps
     * sub-panels that lead to a match, and inside them only the matching items; choosing an item
     * clears the search and restores the full panel.
     */
    @Test
    void searchFiltersThePanelAndAChosenItemClearsIt() throws Exception {
        await(() -> CardPanelsManager.searchIndex.containsKey("serwis"));
        edt(() -> {
            // Matching ignores case, so WODA finds Woda mineralna.
            manager.getSearchField().setText("WODA");
            assertEquals(List.of("Napoje"), captions());
            press("Napoje");
            assertEquals(List.of("Woda mineralna 1.5l"), captions());
            press("Woda");
            assertEquals("", manager.getSearchField().getText());
            assertEquals(List.of("Sok jablkowy", "Woda mineralna 1.5l"), captions());
            manager.resetToHome();
            manager.getSearchField().setText("chleb");
            assertEquals(List.of("Promocje"), captions());
            assertEquals(new Dimension(4, 3), button("Promocje").getConstraints().size);
            manager.getSearchField().setText("");
            assertEquals(List.of("Napoje", "Promocje", "Torba mala"), captions());
        });
    }

    /**
     * Replaces the sources with a three-level tree (all, napoje, soki) plus a Promocje entry that
     * names its target by alias instead of by a PanelRef, then rebuilds.
     */
    @Test
    void searchIndexTakesManualTargetsAndLooksPastNestedSubPanels() throws Exception {
        await(() -> CardPanelsManager.searchIndex.containsKey("serwis"));
        shop.sources.put("all", List.of(new EntryInfo(EntryType.SubPanelAuto, "Napoje", new PanelRef("napoje"),
                "", "", "Napoje", Quantities.ZERO), new EntryInfo(EntryType.SubPanelAuto, "Promocje", "promocje",
                "", "", "Promocje", Quantities.ZERO)));
        shop.sources.put("napoje", List.of(new EntryInfo(EntryType.SubPanelAuto, "Soki", new PanelRef("soki"),
                "", "", "Soki", Quantities.ZERO), new EntryInfo(EntryType.Item, "Woda mineralna 1.5l",
                "5900000000017", "5900000000017", "szt", "Woda", Quantities.ZERO, Quantities.ZERO)));
        shop.sources.put("soki", List.of(new EntryInfo(EntryType.Item, "Sok jablkowy", "5900000000031",
                "5900000000031", "szt", "Sok", Quantities.ZERO, Quantities.ZERO)));
        // a fresh start builds the index with the manager
        CardPanelsManager.searchIndex = null;
        edt(() -> manager = CardPanelsExample.build(shop, CardPanelsExample.configuration(shop)));
        await(() -> CardPanelsManager.searchIndex.containsKey("serwis"));
        assertEquals(2, CardPanelsManager.searchIndex.get("promocje").size());
        edt(() -> {
            // Woda sits directly in napoje beside the nested soki panel, and the search still
            // keeps Napoje.
            manager.getSearchField().setText("woda");
            assertEquals(List.of("Napoje"), captions());
        });
    }

    /**
     * The grid follows the size given to onResize: 850 by 420 gives 8 by 4 cells and moves Torba
     * mala to column 6; after going back to menu, 300 by 300 gives 6 by 4.
     */
    @Test
    void autoSizePanelRefitsAndFocusWrapsAround() throws Exception {
        edt(() -> {
            manager.onResize(new Dimension(850, 420));
            assertEquals(new Dimension(8, 4), manager.panelStack.peek().getGridSize());
            assertEquals(new Point(6, 0), button("Torba mala").getConstraints().getLocation());
            nav(GoBackAction.class);
            manager.onResize(new Dimension(300, 300));
            assertEquals(new Dimension(6, 4), manager.panelStack.peek().getGridSize());
        });
        // The focus half is skipped without a display, because a JFrame cannot be shown headless.
        assumeFalse(GraphicsEnvironment.isHeadless(), "focus needs a display");
        JFrame[] frame = {null};
        edt(() -> {
            frame[0] = new JFrame();
            frame[0].add(manager.getMainPanel());
            frame[0].setSize(800, 600);
            frame[0].setVisible(true);
            button("Napoje").getComponent().requestFocus();
        });
        try {
            await(() -> button("Napoje").getComponent().hasFocus());
            edt(manager::onNextKey);
            await(() -> button("Promocje").getComponent().hasFocus());
            edt(manager::onPreviousKey);
            await(() -> button("Napoje").getComponent().hasFocus());
            // Previous from the first button wraps around to the last one, Torba mala, which is
            // index 2 among menu's three buttons.
            edt(manager::onPreviousKey);
            await(() -> button("Torba mala").getComponent().hasFocus());
            edt(() -> assertEquals(2, manager.focusIndex));

            // the automatic panel keeps its fit to the window through a search and an item chosen
            edt(() -> {
                nav(ReloadAction.class);
                frame[0].setSize(1150, 450);
                frame[0].validate();
                manager.onResize(null);
            });
            Dimension fitted = manager.panelStack.peek().getGridSize();
            // The wider frame must move the grid away from the earlier 6 by 4, or the checks below
            // would prove nothing.
            assertNotEquals(new Dimension(6, 4), fitted);
            edt(() -> {
                manager.getSearchField().setText("torba");
                assertEquals(fitted, manager.panelStack.peek().getGridSize());
                press("Torba mala");
                assertEquals("", manager.getSearchField().getText());
                assertEquals(fitted, manager.panelStack.peek().getGridSize());
            });
        }
        finally {
            edt(frame[0]::dispose);
        }
    }

    /**
     * Preloading logs start, six progress steps and finish. Each message begins with the
     * 13-character "[CardPanels] " prefix, which substring(13) strips, and ButtonType messages are
     * filtered out. The steps equal i*100/6 rounded down for i from 1 to 6: 16, 33, 50, 66, 83,
     * 100.
     */
    @Test
    void iconsArePreloadedWithProgressCachedAndShown() throws Exception {
        await(() -> log.contains("[CardPanels] finish"));
        assertEquals(List.of("start", "PERCENT 16", "PERCENT 33", "PERCENT 50", "PERCENT 66",
                "PERCENT 83", "PERCENT 100", "finish"), log.stream()
                .filter(m -> !m.contains("ButtonType")).map(m -> m.substring(13)).toList());
        assertEquals(6, dir.list((d, name) -> name.endsWith(".png")).length);
        await(() -> button("Torba mala").getComponent().getIcon() != null);
        edt(() -> {
            // loadIcon returns the very icon already on the button, so the cached icon is reused
            // rather than loaded again.
            assertSame(button("Torba mala").getComponent().getIcon(),
                    manager.loadIcon(IconSource.AutoByBarcode, "2000000000046", ""));
            assertNotNull(button("Torba duza").getComponent().getIcon());
            assertNull(button("Napoje").getComponent().getIcon());
            assertNull(manager.loadIcon(IconSource.AutoByBarcode, "123", ""));
            nav(GoBackAction.class);
            // from the database by barcode
            assertNotNull(button("Torba mala").getComponent().getIcon());
            // Two database lookups of one barcode give the same cached icon.
            assertSame(manager.loadIcon(IconSource.AutoByBarcodeFromDb, "2000000000046", ""),
                    manager.loadIcon(IconSource.AutoByBarcodeFromDb, "2000000000046", ""));
        });
    }

    @Test
    void captionMouseSupportPanelsAndClosing() throws Exception {
        edt(() -> {
            // The quantity button is the one whose action listener equals the shop itself.
            JButton quantity = find(manager.getMainPanel(), JButton.class, shop);
            assertEquals("1", quantity.getText());
            quantity.doClick(0);
            // A click takes the quantity from 1 to 2, after which it is shown with four decimals,
            // just as setCaption shows 0.125.
            assertEquals("2.0000", quantity.getText());
            manager.setCaption(Quantities.of(new BigDecimal("0.125")));
            assertEquals("0.1250", quantity.getText());
            PanelGrid grid = find(manager.getMainPanel(), PanelGrid.class, null);
            manager.setMouseSupport(true);
            // Enabling twice must leave a single mouse listener, the grid's panelMouseHandler;
            // disabling removes it.
            manager.setMouseSupport(true);
            assertEquals(List.of(grid.panelMouseHandler), Arrays.asList(grid.getMouseListeners()));
            manager.setMouseSupport(false);
            assertEquals(0, grid.getMouseListeners().length);
            assertTrue(manager.getMainPanel() instanceof MainPanel);
            assertTrue(manager.getSearchPanel().isAncestorOf(manager.getSearchField()));
            assertFalse(shop.closed);
            manager.onPanelClosed();
            assertTrue(shop.closed);
        });
    }

    /**
     * An empty alias is told to the shop but pushes nothing, while an unknown alias is told and
     * pushes an empty panel, so the stack grows to three with no buttons.
     */
    @Test
    void brokenSubPanelsAreToldButOpenNothing() throws Exception {
        edt(() -> {
            manager.handleButton(ButtonType.SubPanelAuto, "");
            assertEquals(2, manager.panelStack.size());
            manager.handleButton(ButtonType.SubPanelAuto, "nieznane");
            assertEquals(3, manager.panelStack.size());
            assertEquals(List.of(), captions());
            assertEquals(List.of("panel ", "panel nieznane"), shop.told);
        });
    }
}
