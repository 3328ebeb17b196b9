package unnamed;

/**
 * Marks the documents of a type with the given numbers printed or not.
 */
class MarkReceiptPrintedTask extends PosTask {
    final DocumentType type;
    final boolean printed;
    final String[] numbers;

    MarkReceiptPrintedTask(ThreadedPosService owner, DocumentType type, boolean printed, String[] numbers, CompletionLatch latch) {
        super(owner, latch);
        this.type = type;
        this.printed = printed;
        this.numbers = numbers;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.markPrinted(type, printed, numbers);
    }
}
