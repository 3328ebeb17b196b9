/*
 * Asks the services' store for the fiscal report rows of one date and keeps them in items for
 * whoever ran the task.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Adds up a day's receipts by VAT rate.
 */
class CalculateFiscalReportTask extends PosTask {
    final ParsedDate date;
    /**
     * Stays null until execute has stored the store's result.
     */
    ArrayList<FiscalReportItem> items;

    CalculateFiscalReportTask(ThreadedPosService owner, CompletionLatch latch, ParsedDate date) {
        super(owner, latch);
        this.date = date;
    }

    @Override
    void execute() throws AsyncTaskException {
        items = owner.store.calculateFiscalReport(date);
    }
}
