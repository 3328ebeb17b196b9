package unnamed;

import java.awt.Image;
import java.io.IOException;
import java.util.List;

/**
 * The database behind the panels' images: refreshed before the panels load, it names its images,
 * caches them locally, and loads one by file name or by a product's barcode.
 */
interface DbGateway {

    void refresh();

    List<String> getImageNames();

    void cacheImage(String name) throws IOException;

    Image loadImage(String name, boolean byBarcode) throws IOException;
}
