package unnamed;

import java.util.UUID;

/**
 * Builds the data layer for a test as the program does, on a database of its own that starts
 * from the seed data.
 */
class TestData {

    static AppContext context() {
        try {
            MiniMarketDatabase context = MiniMarketDatabase.create(ParsedDate::now, AppContext.getLogger(), CacheMode.ALL,
                    false, false, "", ParsedDate.now(), new DatabaseConfiguration("test-" + UUID.randomUUID(), 1));
            context.initialize();
            return context;
        } catch (ParameterWriteException e) {
            throw new IllegalStateException(e);
        }
    }
}
