/*
 * Task run against its owner's database that does one of three config operations, chosen by the
 * remove flag and whether a value was given.
 */
package unnamed;

/** Reads, saves (or only tries to save, when simulated) or removes a config value. */
class ConfigValueTask extends ParameterTask {
    final String key;
    final String type;
    final boolean remove;
    final boolean simulate;
    String value;

    ConfigValueTask(ParameterManagerImpl owner, CompletionLatch latch, String key, String type, String value,
            boolean remove, boolean simulate) {
        super(owner, latch);
        this.key = key;
        this.type = type;
        this.value = value;
        this.remove = remove;
        this.simulate = simulate;
    }

    @Override
    void execute() throws AsyncTaskException {
        // Removal takes precedence, so any value passed alongside remove is ignored.
        if (remove) {
            owner.database.deleteConfigValue(key, type);
        } else if (value == null) {
            value = owner.database.fetchConfigValue(key, type);
        } else {
            // The simulate flag is handed to storeConfigValue unchanged.
            owner.database.storeConfigValue(key, type, value, simulate);
        }
    }
}
