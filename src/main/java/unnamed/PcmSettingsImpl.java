package unnamed;

/**
 * The back office's settings over the store the parameter manager is built on.
 */
class PcmSettingsImpl implements PcmSettings {

    final ConfigDatabase database;

    PcmSettingsImpl(ConfigDatabase database) {
        this.database = database;
    }
}
