package unnamed;

/**
 * Task de chargement de donnees de configuration pour une section.
 */
class ConfigFetchTask implements Runnable {
    final PosDataGateway owner;

    /** Section de la configuration */
    private ConfigSection section = null;

    /** Donnees de configuration, null en cas d'echec */
    ShiftStatus result = null;

    /** Exception si le chargement a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /**
     * Constructeur.
     *
     * @param gateway  la source de donnees parente
     * @param section  la section de la configuration
     * @param latch    l'objet de synchronisation, signale en fin de tache
     */
    ConfigFetchTask(PosDataGateway gateway, ConfigSection section, ProductListener latch) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.latch = null;
        this.section = section;
        this.latch = latch;
    }

    /**
     * Charge les donnees de configuration via la connexion.
     */
    @Override
    public void run() {
        try {
            // On failure result keeps its initial null. Callers check error first.
            result = owner.connection.fetchConfig(section);

        }
        catch (AsyncTaskException e) {
            // Stored as is, without an extra wrapping layer.
            error = e;
        }
        catch (RuntimeException ex) {
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        catch (ConfigReadException ece) {
            // Configuration read and access failures are both folded into AsyncTaskException, with
            // the original as cause.
            error = new AsyncTaskException(ece.getMessage(), ece);
        }
        catch (ConfigAccessException ea) {
            error = new AsyncTaskException(ea.getMessage(), ea);
        }
        finally {
            // In finally so the caller is never left waiting.
            latch.done();
        }
    }
}
