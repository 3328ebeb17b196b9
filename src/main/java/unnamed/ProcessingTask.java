package unnamed;

/**
 * Task de traitement d'un document pour une date donnee.
 * 
 * L'objet de synchronisation est aussi transmis a la connexion.
 */
class ProcessingTask implements Runnable {
    final PosDataGateway owner;

    /** Section du document */
    private ConfigSection section = null;

    /** Date de l'operation */
    private ParsedDate date = null;

    /** Resultat du traitement, null si echec */
    public CashierChangeData result = null;

    /** Exception si le traitement a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /**
     * Constructeur.
     *
     * @param gateway  la source de donnees parente
     * @param section  la section du document
     * @param date     la date de l'operation
     * @param latch    l'objet de synchronisation, signale en fin de tache
     */
    ProcessingTask(PosDataGateway gateway, ConfigSection section, ParsedDate date, ProductListener latch) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.latch = null;
        this.section = section;
        this.latch = latch;
        this.date = date;
    }

    /**
     * Execute le traitement via la connexion et convertit le resultat.
     */
    @Override
    public void run() {
        try {
            // The latch is also handed to process. This task still calls done() itself in finally,
            // whatever process does with the latch.
            result = ProcessingResults.create(owner.connection.process(section, date, latch), owner);

        }
        catch (AsyncTaskException e) {
            // The connection's AsyncTaskException is stored unwrapped.
            error = e;
        }
        catch (RuntimeException ex) {
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        catch (ProcessingException nbe) {
            // Processing failures, including those from the ProcessingResults conversion, become
            // AsyncTaskException.
            error = new AsyncTaskException(nbe.getMessage(), nbe);
        }
        finally {
            // In finally so the caller is released on both success and failure.
            latch.done();
        }
    }
}
