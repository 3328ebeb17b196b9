package unnamed;

/**
 * Task de consultation d'un report par section.
 * 
 * Charge les donnees via la connexion puis les convertit
 * avec ReportSummaryFactory.
 */
class ReportLookupTask implements Runnable {
    final PosDataGateway owner;

    /** Report chargee, null en cas d'erreur */
    ReceiptData result = null;

    /** Exception si la consultation a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /** Section du report cible */
    private ConfigSection section = null;

    /**
     * Constructeur.
     *
     * @param gateway  le PosDataGateway proprietaire
     * @param latch    l'objet de synchronisation, signale en fin de tache
     * @param section  la section du report
     */
    ReportLookupTask(PosDataGateway gateway, ProductListener latch, ConfigSection section) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.section = section;
        this.latch = latch;
    }

    /**
     * Execute la consultation du report.
     */
    @Override
    public void run() {
        try {
            // The fetch and the ReportSummaryFactory conversion share one try, so a failure in
            // either leaves result null.
            result = ReportSummaryFactory.create(owner.connection.fetchReportSummary(this.section), owner);
        }
        catch (RuntimeException re) {
            // Runtime failures are wrapped into AsyncTaskException with the original as cause.
            error = new AsyncTaskException(re.getMessage(), re);
        }
        catch (AsyncTaskException e) {
            // The connection's AsyncTaskException is wrapped once more rather than stored as is.
            error = new AsyncTaskException(e.getMessage(), e);
        }
        catch (InvalidProductException ne) {
            // Conversion failures are also reported through the single error field.
            error = new AsyncTaskException(ne.getMessage(), ne);
        }
        finally {
            // In finally so the caller is never left waiting.
            latch.done();
        }
    }
}
