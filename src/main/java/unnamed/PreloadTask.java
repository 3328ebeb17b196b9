package unnamed;

import java.util.List;

/**
 * Caches the database's images in the background, with progress, then refreshes the panel.
 */
class PreloadTask implements Runnable {

    private final CardPanelsManager manager;
    private final List<String> imageNames;

    PreloadTask(CardPanelsManager manager, List<String> imageNames) {
        this.manager = manager;
        this.imageNames = imageNames;
    }

    @Override
    public void run() {
        manager.preloadImagesWithProgress(imageNames, new ProgressListener());
        manager.refreshLater(imageNames);
    }
}
