package unnamed;

/**
 * Task de recuperation de la liste des stations de caisse.
 * 
 * Le resultat est expose dans le champ public result.
 */
class CashRegisterListTask implements Runnable {
    final PosDataGateway owner;
    /** Resultat de la liste, null en cas d'echec */
    public CashRegisterList result = null;
    /** Exception si l'operation a echoue */
    AsyncTaskException error = null;
    private ProductListener latch = null;

    /**
     * Constructeur.
     *
     * @param gateway  la source de donnees parente
     * @param latch    l'objet de synchronisation, signale en fin de tache
     */
    CashRegisterListTask(PosDataGateway gateway, ProductListener latch) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.latch = null;
        this.latch = latch;
    }

    /**
     * Recupere la liste des stations de caisse.
     */
    @Override
    public void run() {
        try {
            // The raw listing is wrapped in a CashRegisterList. On failure result stays null.
            result = new CashRegisterList(owner.connection.listCashRegisters());

        }
        catch (AsyncTaskException e) {
            // The connection's AsyncTaskException is stored unwrapped.
            error = e;
        }
        catch (RuntimeException ex) {
            // Runtime failures are wrapped so the caller handles one exception type.
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        catch (InvalidProductException nce) {
            error = new AsyncTaskException(nce.getMessage(), nce);
        }
        finally {
            // In finally so the waiter resumes on every path.
            latch.done();
        }
    }
}
