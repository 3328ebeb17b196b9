package unnamed;

/**
 * Task de consultation pour une section selon des criteres.
 * 
 * Le champ result est public pour etre directement consomme par
 * le parent.
 */
class StatusTask implements Runnable {
    final PosDataGateway owner;

    /** Section de reference */
    private ConfigSection section = null;

    /** Resultat : liste, null en cas d'erreur */
    public RecordList result = null;

    /** Exception si la consultation a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /** Criteres de filtrage de la consultation */
    ShiftStatus filter;

    /**
     * Constructeur.
     *
     * @param gateway      la source de donnees parente
     * @param section      la section de reference
     * @param filter       parametres filtrant la consultation
     * @param latch        l'objet de synchronisation, signale en fin de tache
     */
    StatusTask(PosDataGateway gateway, ConfigSection section, ShiftStatus filter, ProductListener latch) {
        this.owner = gateway;
        this.result = null;
        this.section = null;
        this.error = null;
        this.latch = null;
        this.section = section;
        this.latch = latch;
        // The filter is passed to the connection as given, with no copy or check here.
        this.filter = filter;
    }

    /**
     * Consulte la liste selon les criteres de filtrage.
     */
    @Override
    public void run() {
        try {
            // On failure result stays null. Callers test error first.
            result = owner.connection.queryStatus(section, filter);

        }
        catch (AsyncTaskException e) {
            // Stored as is. Runtime failures are wrapped below.
            error = e;
        }
        catch (RuntimeException ex) {
            // Wrapping leaves the caller a single exception type to handle.
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        finally {
            // In finally so an escaping Error still releases the waiter.
            latch.done();
        }
    }
}
