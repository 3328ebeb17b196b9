package unnamed;

/**
 * Task de chargement d'un enregistrement par ConfigSection.
 * 
 * La section est fournie au constructeur.
 */
class RecordFetchTask implements Runnable {
    final PosDataGateway owner;

    /** ConfigSection identifiant l'enregistrement a charger */
    private ConfigSection section = null;

    /** Resultat du chargement, null en cas d'echec */
    ProductRecord result = null;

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
    RecordFetchTask(PosDataGateway gateway, ConfigSection section, ProductListener latch) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.latch = null;
        this.section = section;
        this.latch = latch;
    }

    /**
     * Charge l'enregistrement via la connexion.
     */
    @Override
    public void run() {
        try {
            // On failure result keeps its initial null. Callers test error first.
            result = owner.connection.fetchRecord(section);
        }
        catch (AsyncTaskException e) {
            // The connection's AsyncTaskException is kept as is, with no extra layer.
            error = e;
        }
        catch (RuntimeException ex) {
            // Runtime failures are wrapped so the caller handles one exception type.
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        finally {
            // In finally so an escaping Error still releases the waiter.
            latch.done();
        }
    }
}
