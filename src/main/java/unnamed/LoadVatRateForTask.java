package unnamed;

/**
 * Loads the rate of a VAT group in force at a date, or null.
 */
class LoadVatRateForTask extends StoreTask<LocalStore> {
    final ParsedDate period;
    final ConfigSection group;
    ProductRecord result = null;

    LoadVatRateForTask(LocalStore owner, ProductListener latch, ParsedDate period,
            ConfigSection group) {
        super(owner, latch);
        this.period = period;
        this.group = group;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadVatRateFor(period, group);
    }
}
