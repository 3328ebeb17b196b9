package unnamed;

import java.util.Map;

/**
 * One level of the connection's settings: names and values.
 */
public class SettingsNode extends ProductRecord {

    public SettingsNode(Map<String, ?> values) {
        super(values);
    }
}
