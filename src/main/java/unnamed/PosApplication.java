package unnamed;

/**
 * The terminal as the host starts it: built from the settings, with its receipt limit, on the
 * data layer that it creates once.
 */
class PosApplication extends PosTerminal {

    PosApplication(Settings settings) {
        super(settings, settings.getInt("MaxReceipts", 10));
        try {
            MiniMarketDatabase.create(ParsedDate::now, AppContext.getLogger(), CacheMode.ALL, false, false, "",
                    ParsedDate.now(), new DatabaseConfiguration(settings.getString("Database", "pos"), 1)).initialize();
        } catch (ParameterWriteException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
