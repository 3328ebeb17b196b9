/*
 * Declares the gateway's operations on registers, register groups, assortment assignments and
 * transaction data. Every method except flush declares CashRegisterException, and only
 * updateCashRegister also declares a validation failure. Registers and groups are passed as
 * wrapper objects, while deletes and lookups take their ConfigSection key.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The cash registers, their groups, assortments and transactions, as the gateway hands them out.
 */
public interface CashRegisterApi {

    void flush();

    TransactionData loadTransactions(ConfigSection section, ParsedDate date) throws CashRegisterException;

    ArrayList<CashRegister> getCashRegisters(boolean flag) throws CashRegisterException;

    void deleteCashRegister(ConfigSection section) throws CashRegisterException;

    ConfigSection updateCashRegister(CashRegister register) throws CashRegisterValidationException, CashRegisterException;

    void deleteCashRegisterGroup(ConfigSection section) throws CashRegisterException;

    ArrayList<CashGroup> getCashRegisterGroups(boolean flag) throws CashRegisterException;

    ConfigSection updateCashRegisterGroup(CashGroup group) throws CashRegisterException;

    /**
     * The assignments are varargs, so one call can delete several at once; saving works the same
     * way.
     */
    void deleteAssortmentAssignment(AssortmentAssignment... assignments) throws CashRegisterException;

    AssortmentAssignment[] getAssortments(ConfigSection section) throws CashRegisterException;

    void saveAssortmentAssignment(AssortmentAssignment... assignments) throws CashRegisterException;

    TransactionData getTransactionData(ConfigSection section, ParsedDate date) throws CashRegisterException;
}
