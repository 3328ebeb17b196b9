package unnamed;

/**
 * The store of the cash registers, their groups and assortment assignments.
 */
public interface CashRegisterBackend {

    /** The registers, only the active ones when asked, sorted by name when asked. */
    RecordList registers(boolean activeOnly, boolean sorted) throws AsyncTaskException;

    /** Saves a register; one without a name is refused. */
    ConfigSection saveRegister(ProductRecord register) throws AsyncTaskException, CashRegisterValidationException;

    void deleteRegister(ConfigSection register) throws AsyncTaskException;

    RecordList cashGroups(boolean activeOnly) throws AsyncTaskException;

    ConfigSection saveCashGroup(ProductRecord group) throws AsyncTaskException;

    void deleteCashGroup(ConfigSection group) throws AsyncTaskException;

    /** The assignments of one register. */
    RecordList assignments(ConfigSection register) throws AsyncTaskException;

    void saveAssignment(ConfigSection register, ConfigSection assortment) throws AsyncTaskException;

    /** Fails when the assortment is not assigned to the register. */
    void deleteAssignment(ConfigSection register, ConfigSection assortment) throws AsyncTaskException;

    /** The documents of a register on the day of the date. */
    TransactionData transactions(ConfigSection register, ParsedDate date) throws AsyncTaskException;
}
