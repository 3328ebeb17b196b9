/*
 * A task that passes both flags unchanged to the backend and wraps each returned record in a
 * CashRegister. The list therefore keeps whatever order and filtering the backend applied.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Lists the cash registers, only the active ones when asked, sorted by name when asked.
 */
class CashRegistersTask extends RegisterTask<ArrayList<CashRegister>> {

    private final boolean activeOnly;
    private final boolean sorted;

    CashRegistersTask(CashRegisterService owner, CompletionLatch latch, boolean activeOnly, boolean sorted) {
        super(owner, latch);
        this.activeOnly = activeOnly;
        this.sorted = sorted;
    }

    @Override
    ArrayList<CashRegister> call(CashRegisterBackend service) throws AsyncTaskException {
        // A new list is built on each call; an empty record list gives an empty result.
        ArrayList<CashRegister> registers = new ArrayList<>();
        for (ProductRecord record : service.registers(activeOnly, sorted)) {
            registers.add(new CashRegister(record));
        }
        return registers;
    }
}
