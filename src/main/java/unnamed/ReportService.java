package unnamed;

import pl.com.insoft.pcpos7.application.main.MainApplication;

/**
 * The reports of a data source, made over its local store within the host application.
 */
public class ReportService {

    final MiniMarketDataSource source;
    final LocalStore store;
    final MainApplication application;
    final Logger logger;

    public ReportService(MiniMarketDataSource source, LocalStore store, MainApplication application, Logger logger) {
        this.source = source;
        this.store = store;
        this.application = application;
        this.logger = logger;
    }
}
