package unnamed;

import java.util.List;

/**
 * Shows on the shown panel's buttons the icons whose images were just cached.
 */
class RefreshTask implements Runnable {

    private final CardPanelsManager manager;
    private final List<String> icons;

    RefreshTask(CardPanelsManager manager, List<String> icons) {
        this.manager = manager;
        this.icons = icons;
    }

    @Override
    public void run() {
        for (PanelButton button : manager.buttons) {
            if (icons.contains(button.getImageName())) {
                button.showIcon();
            }
        }
    }
}
