package unnamed;

/**
 * Task de consultation sur une plage de dates pour une section donnee.
 * 
 * Meme pattern que ItemQueryTask.
 */
class ItemLookupTask implements Runnable {
    final PosDataGateway owner;

    /** RecordCursor resultat */
    RecordCursor result = null;

    /** Exception si l'operation a echoue */
    AsyncTaskException error = null;

    /**
     * Latch signalled once per run in finally, releasing the caller whatever the outcome.
     */
    private ProductListener latch = null;

    /** Date de debut de recherche */
    private ParsedDate from = null;

    /** Date de fin de recherche */
    private ParsedDate to = null;

    /** Section de configuration consultee */
    private ConfigSection section = null;

    /**
     * Constructeur.
     *
     * @param gateway  le PosDataGateway proprietaire
     * @param latch    l'objet de synchronisation, signale en fin de tache
     * @param from     la date de debut de la plage
     * @param to       la date de fin de la plage
     * @param section  la section consultee
     */
    ItemLookupTask(PosDataGateway gateway, ProductListener latch,
                   ParsedDate from, ParsedDate to, ConfigSection section) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.section = null;
        this.latch = latch;
        this.from = from;
        this.to = to;
        this.section = section;
    }

    /**
     * Execute la consultation.
     */
    @Override
    public void run() {
        try {
            // On failure result keeps its initial null. Callers test error before reading result.
            result = owner.connection.lookupItems(this.from, to, section);
        }
        catch (RuntimeException re) {
            // Runtime failures are wrapped so the caller only ever sees AsyncTaskException.
            error = new AsyncTaskException(re.getMessage(), re);
        }
        catch (AsyncTaskException e) {
            // The connection's AsyncTaskException is wrapped again, with its message copied and
            // the original kept as cause.
            error = new AsyncTaskException(e.getMessage(), e);
        }
        finally {
            // In finally so an escaping Error still releases the waiter.
            latch.done();
        }
    }
}
