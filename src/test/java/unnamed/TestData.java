package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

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

    /**
     * Keeps what the data layer logs while it is open.
     */
    static class LogCapture extends Handler implements AutoCloseable {
        final List<LogRecord> logged = new ArrayList<>();

        LogCapture() {
            AppContext.getLogger().addHandler(this);
        }

        @Override
        public void publish(LogRecord record) {
            logged.add(record);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
            AppContext.getLogger().removeHandler(this);
        }
    }
}
