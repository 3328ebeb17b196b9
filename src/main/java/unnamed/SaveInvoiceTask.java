/*
 * Gathers everything one invoice save needs and passes it, in constructor order, to the local
 * store's invoice save in a single call, keeping the stored record in result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.insoft.pos72db.LockEntry;

/**
 * Saves an invoice with its items, stock, log and stock group records and its locks.
 */
class SaveInvoiceTask extends StoreTask<LocalStore> {
    final ProductRecord invoice;
    final ArrayList<DocumentItem> items;
    final ProductRecord stock;
    final ProductRecord log;
    final ProductRecord stockGroup;
    final ConfigSection invoiceGroup;
    final ConfigSection orderGroup;
    /**
     * The lists are held by reference, so any changes the caller makes before work runs are what
     * gets saved.
     */
    final List<LockEntry> locks;
    /**
     * Stays null until work returns; a failing save leaves it null.
     */
    ProductRecord result = null;

    SaveInvoiceTask(LocalStore owner, ProductRecord invoice, ArrayList<DocumentItem> items,
            ProductRecord stock, ProductRecord log, ProductRecord stockGroup,
            ConfigSection invoiceGroup, ConfigSection orderGroup, List<LockEntry> locks,
            ProductListener latch) {
        super(owner, latch);
        this.invoice = invoice;
        this.items = items;
        this.stock = stock;
        this.log = log;
        this.stockGroup = stockGroup;
        this.invoiceGroup = invoiceGroup;
        this.orderGroup = orderGroup;
        this.locks = locks;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.saveInvoice(invoice, items, stock, log, stockGroup, invoiceGroup, orderGroup, locks);
    }
}
