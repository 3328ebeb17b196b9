package unnamed;

/**
 * Task de consultation sur une plage de dates pour une section donnee.
 * 
 * Meme pattern : resultat en champ, error si AsyncTaskException, latch en finally.
 */
class ItemQueryTask implements Runnable {
    final PosDataGateway owner;

    /** RecordCursor resultat, accessible apres synchronisation */
    RecordCursor result = null;

    /** Exception si la consultation a echoue */
    AsyncTaskException error = null;

    /**
     * Signalled once in finally, so waiters are released on both success and failure.
     */
    private ProductListener latch = null;

    /** Date de debut */
    private ParsedDate from = null;

    /** Date de fin */
    private ParsedDate to = null;

    /** Section de configuration consultee */
    private ConfigSection section = null;

    /**
     * Constructeur.
     *
     * @param gateway  le PosDataGateway proprietaire
     * @param latch    l'objet de synchronisation, signale en fin de tache
     * @param from     la date de debut
     * @param to       la date de fin
     * @param section  la section consultee
     */
    ItemQueryTask(PosDataGateway gateway, ProductListener latch,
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
            // On failure result stays null. Callers read error first and result only when error is
            // null.
            result = owner.connection.findItems(this.from, to, section);
        }
        catch (RuntimeException re) {
            // Runtime failures become AsyncTaskException with the original as cause, so the caller
            // has a single type to handle.
            error = new AsyncTaskException(re.getMessage(), re);
        }
        catch (AsyncTaskException e) {
            // The connection's own AsyncTaskException gets an extra wrapping layer, and its
            // message is copied.
            error = new AsyncTaskException(e.getMessage(), e);
        }
        finally {
            // Must stay in finally, or an Error would leave the caller waiting forever.
            latch.done();
        }
    }
}
