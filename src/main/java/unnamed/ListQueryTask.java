package unnamed;

import java.util.List;

/**
 * Task de consultation asynchrone sur une plage de dates pour une liste de sections.
 * 
 * Meme pattern que les autres Task : resultat et erreur dans des champs,
 * AsyncTaskException enveloppee, latch.done() dans finally.
 */
class ListQueryTask implements Runnable {
    /**
     * Gateway whose connection runs the query. Every task here reads owner.connection only inside
     * run, so only on the worker thread.
     */
    final PosDataGateway owner;

    /** Resultat, lu par l'appelant apres synchronisation */
    RecordCursor result = null;

    /** Exception enveloppee, null si tout s'est bien passe */
    AsyncTaskException error = null;

    /**
     * Signalled exactly once per run, whether the query succeeds or fails, so the waiting caller
     * is always released.
     */
    private ProductListener latch = null;

    /** Date de debut de la plage de consultation */
    private ParsedDate from = null;

    /** Date de fin de la plage de consultation */
    private ParsedDate to = null;

    /** Sections de configuration a consulter */
    private List<ConfigSection> sections = null;

    /**
     * Constructeur.
     *
     * @param gateway   le PosDataGateway proprietaire
     * @param latch     l'objet de synchronisation, signale en fin de tache
     * @param from      la date de debut de la plage
     * @param to        la date de fin de la plage
     * @param sections  la liste des sections a consulter
     */
    ListQueryTask(PosDataGateway gateway, ProductListener latch,
                  ParsedDate from, ParsedDate to, List sections) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.sections = null;
        this.latch = latch;
        this.from = from;
        this.to = to;
        this.sections = sections;
    }

    /**
     * Execute la consultation.
     */
    @Override
    public void run() {
        try {
            // Exactly one of result and error ends non-null. On failure result keeps its initial
            // null, so callers must check error first.
            result = owner.connection.listItems(this.from, to, sections);
        }
        catch (RuntimeException re) {
            // Runtime failures are wrapped so the caller only ever handles AsyncTaskException.
            error = new AsyncTaskException(re.getMessage(), re);
        }
        catch (AsyncTaskException e) {
            // AsyncTaskException is not a RuntimeException, since this handler would otherwise not
            // compile after the previous one. It is wrapped once more, not stored as is.
            error = new AsyncTaskException(e.getMessage(), e);
        }
        finally {
            // In finally so that even an Error escaping both handlers still releases the waiter.
            latch.done();
        }
    }
}
