package unnamed;

/**
 * Task de chargement d'un enregistrement par section de configuration.
 */
class RecordLookupTask implements Runnable {
    final PosDataGateway owner;

    /** ConfigSection de l'enregistrement a charger */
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
     * @param section  la ConfigSection identifiant l'enregistrement cible
     * @param latch    l'objet de synchronisation, signale en fin de tache
     */
    RecordLookupTask(PosDataGateway gateway, ConfigSection section, ProductListener latch) {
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
            // On failure result stays null. Callers must check error before using it.
            result = owner.connection.lookupRecord(section);
        }
        catch (AsyncTaskException e) {
            // Stored unwrapped, keeping the connection's own exception.
            error = e;
        }
        catch (RuntimeException ex) {
            // Runtime failures are wrapped so only AsyncTaskException reaches the caller.
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        finally {
            // In finally so the waiter resumes on every path.
            latch.done();
        }
    }
}
