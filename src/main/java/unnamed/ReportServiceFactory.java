package unnamed;

import pl.com.insoft.pcpos7.application.main.MainApplication;

/**
 * Builds the report service of a data source.
 */
public class ReportServiceFactory {

    public static ReportService create(MiniMarketDataSource source, LocalStore store, MainApplication application, Logger logger) {
        return new ReportService(source, store, application, logger);
    }
}
