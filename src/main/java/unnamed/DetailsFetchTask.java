package unnamed;

/**
 * Task de chargement des details d'un enregistrement.
 * 
 * Recoit la section cible et stocke le ProductRecord dans result.
 */
class DetailsFetchTask implements Runnable {
    final PosDataGateway owner;

    /** Section cible */
    private ConfigSection section = null;

    /** Resultat : donnees chargees */
    public ProductRecord result = null;

    /** Exception si le chargement a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /**
     * Constructeur.
     *
     * @param gateway  le PosDataGateway proprietaire
     * @param section  la ConfigSection cible
     * @param latch    l'objet de synchronisation, signale en fin de tache
     */
    DetailsFetchTask(PosDataGateway gateway, ConfigSection section, ProductListener latch) {
        this.owner = gateway;
        this.result = null;
        this.section = null;
        this.error = null;
        this.latch = null;
        this.section = section;
        this.latch = latch;
    }

    /**
     * Execute le chargement des details.
     */
    @Override
    public void run() {
        try {
            // On failure result stays null and error is set. Callers check error first.
            result = owner.connection.fetchDetails(section);
        }
        catch (AsyncTaskException e) {
            // Stored as is, without the extra wrapping layer the range-query tasks add.
            error = e;
        }
        catch (RuntimeException ex) {
            // Runtime failures are wrapped so the caller has a single exception type to handle.
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        finally {
            // In finally so the waiting caller is released even if an Error escapes.
            latch.done();
        }
    }
}
