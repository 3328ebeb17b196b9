package unnamed;

class ProcessingResults {

    /**
     * The cashier change data of the operator's open shift, with the operator's name.
     */
    static CashierChangeData create(ProductRecord shift, PosDataGateway owner) throws ProcessingException, AsyncTaskException {
        if (shift == null) {
            throw new ProcessingException("Kasjer nie ma otwartej zmiany");
        }
        return new CashierChangeData(RecordConverter.withOperator(shift, owner));
    }
}
