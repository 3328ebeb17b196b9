package unnamed;

/**
 * Task de recuperation d'une liste de donnees de caisse.
 * 
 * Le resultat est expose dans le champ public result.
 */
class CashRegisterDataTask implements Runnable {
    final PosDataGateway owner;

    /** Resultat de la donnee, null en cas d'echec */
    public RecordList result = null;

    /** Exception si l'operation a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /**
     * Constructeur.
     *
     * @param gateway  la source de donnees parente
     * @param latch    l'objet de synchronisation, signale en fin de tache
     */
    CashRegisterDataTask(PosDataGateway gateway, ProductListener latch) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.latch = latch;
    }

    /**
     * Recupere les donnees via la connexion.
     */
    @Override
    public void run() {
        try {
            // On failure result keeps its initial null. Callers check error before reading it.
            result = owner.connection.fetchCashRegisterData();

        }
        catch (AsyncTaskException e) {
            // Stored unwrapped, keeping the connection's exception.
            error = e;
        }
        catch (RuntimeException ex) {
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        finally {
            // In finally so the caller resumes whatever the outcome.
            latch.done();
        }
    }
}
