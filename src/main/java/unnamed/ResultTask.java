package unnamed;

/**
 * Task d'obtention d'un enregistrement resultat.
 * 
 * Le resultat est prive, accessible uniquement via getResult()
 * apres synchronisation.
 */
class ResultTask implements Runnable {
    final PosDataGateway owner;

    /** Resultat, null en cas d'echec */
    private ProductRecord result = null;

    /** Exception si l'operation a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /**
     * Constructeur.
     *
     * @param gateway  la source de donnees parente
     * @param latch    l'objet de synchronisation, signale en fin de tache
     */
    ResultTask(PosDataGateway gateway, ProductListener latch) {
        this.owner = gateway;
        this.error = null;
        this.latch = null;
        this.latch = latch;
    }

    /**
     * Obtient le resultat via la connexion.
     */
    @Override
    public void run() {
        try {
            // On failure result stays null and error is set.
            result = owner.connection.fetchResult();

        }
        catch (AsyncTaskException e) {
            error = e;
        }
        catch (RuntimeException ex) {
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        finally {
            // In finally so the waiter is released on every path.
            latch.done();
        }
    }

    /**
     * Retourne le ProductRecord de resultat apres synchronisation.
     *
     * @return l'enregistrement de resultat, null si echec
     */
    public ProductRecord getResult() {
        // Meaningful only after the latch is signalled. Before that, and after a failure, this is
        // null.
        return result;
    }
}
