package unnamed;

import java.util.Arrays;

/**
 * The panels' configuration: its panel definitions and its image database, if any. getPanels
 * gives fresh copies, so what a shown panel changes never reaches the configuration.
 */
class PanelConfig {

    private final DbGateway dbGateway;
    private final PanelDefinition[] panels;

    PanelConfig(DbGateway dbGateway, PanelDefinition... panels) {
        this.dbGateway = dbGateway;
        this.panels = panels;
    }

    DbGateway getDbGateway() {
        return dbGateway;
    }

    PanelDefinitionBase[] getPanels() {
        return Arrays.stream(panels).map(PanelDefinition::copyOf).toArray(PanelDefinitionBase[]::new);
    }
}
