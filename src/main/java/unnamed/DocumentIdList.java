package unnamed;

import java.util.ArrayList;

/**
 * The ids of the documents to load together.
 */
public class DocumentIdList extends ArrayList<ConfigSection> {
}
