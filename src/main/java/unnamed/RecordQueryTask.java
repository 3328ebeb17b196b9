package unnamed;

/**
 * Task de chargement d'un enregistrement par section de configuration.
 */
class RecordQueryTask implements Runnable {
    final PosDataGateway owner;

    /** ConfigSection de l'enregistrement cible */
    private ConfigSection section = null;

    /** Resultat du chargement, null si echec */
    ProductRecord result = null;

    /** Exception si le chargement a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /**
     * Constructeur.
     *
     * @param gateway  le PosDataGateway proprietaire
     * @param section  la section de l'enregistrement
     * @param latch    l'objet de synchronisation, signale en fin de tache
     */
    RecordQueryTask(PosDataGateway gateway, ConfigSection section, ProductListener latch) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.section = null;
        this.latch = latch;
        this.section = section;
    }

    /**
     * Charge l'enregistrement via la connexion.
     */
    @Override
    public void run() {
        try {
            // On failure result keeps its initial null. Callers test error first.
            result = owner.connection.queryRecord(section);
        }
        catch (AsyncTaskException e) {
            // Stored as is, without an extra wrapping layer.
            error = e;
        }
        catch (RuntimeException ex) {
            // Runtime failures are wrapped so the caller has one exception type.
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        finally {
            // In finally so an escaping Error still releases the waiter.
            latch.done();
        }
    }
}
