package unnamed;

/**
 * Gives a document its number from its counter, moving the counter on by usage.
 */
class CreateDocumentNumberTask extends PosTask {
    final DocumentType type;
    final ParsedDate date;
    final int counterId;
    final int usage;
    String result;

    CreateDocumentNumberTask(ThreadedPosService owner, DocumentType type, ParsedDate date, int counterId, int usage, CompletionLatch latch) {
        super(owner, latch);
        this.type = type;
        this.date = date;
        this.counterId = counterId;
        this.usage = usage;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.createDocumentNumber(type, date, counterId, usage);
    }
}
