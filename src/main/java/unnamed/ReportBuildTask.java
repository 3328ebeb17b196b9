package unnamed;

/**
 * Task de construction de report.
 * 
 * Charge les donnees via la connexion puis les convertit
 * avec ReportDataFactory.
 */
class ReportBuildTask implements Runnable {
    final PosDataGateway owner;

    /** Donnee report resultat, null en cas d'erreur */
    PartialReceiptDocument result = null;

    /** Exception si la construction a echoue */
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
    ReportBuildTask(PosDataGateway gateway, ProductListener latch, ConfigSection section) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.section = section;
        this.latch = latch;
    }

    /**
     * Execute la construction du report.
     */
    @Override
    public void run() {
        try {
            // The fetch and the ReportDataFactory conversion share one try. A failure in either
            // step leaves result null.
            result = ReportDataFactory.create(owner.connection.fetchReportData(this.section), owner);
        }
        catch (RuntimeException e) {
            // Runtime failures from either step are wrapped so the caller only handles
            // AsyncTaskException.
            error = new AsyncTaskException(e.getMessage(), e);
        }
        catch (AsyncTaskException ae) {
            error = new AsyncTaskException(ae.getMessage(), ae);
        }
        catch (ParameterWriteException pw) {
            // Checked failures from the conversion are also turned into AsyncTaskException, with
            // the original as cause.
            error = new AsyncTaskException(pw.getMessage(), pw);
        }
        catch (InvalidProductException nce) {
            error = new AsyncTaskException(nce.getMessage(), nce);
        }
        finally {
            // In finally so the caller is released whatever the outcome.
            latch.done();
        }
    }
}
