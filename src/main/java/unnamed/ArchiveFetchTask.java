package unnamed;

/**
 * Task de chargement d'un document converti en ReceiptData.
 * 
 * Affecte le resultat dans le champ public result.
 */
class ArchiveFetchTask implements Runnable {
    final PosDataGateway owner;

    /** Section du document cible */
    private ConfigSection section = null;

    /** Resultat retourne vers le parent, null en cas d'echec */
    public ReceiptData result = null;

    /** Exception si le chargement a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /**
     * Constructeur.
     *
     * @param gateway  le PosDataGateway proprietaire
     * @param section  la section de configuration du document
     * @param latch    l'objet de synchronisation, signale en fin de tache
     */
    ArchiveFetchTask(PosDataGateway gateway, ConfigSection section, ProductListener latch) {
        this.owner = gateway;
        this.result = null;
        this.section = null;
        this.error = null;
        this.latch = null;
        this.section = section;
        this.latch = latch;
    }

    /**
     * Charge le document via la connexion.
     * Les donnees brutes sont converties via RecordConverter.toReceipt()
     * avant d'etre assignees au champ result.
     */
    @Override
    public void run() {
        try {
            // The fetch and RecordConverter.toReceipt share one try. A failure in either leaves
            // result null.
            result = RecordConverter.toReceipt(owner.connection.fetchArchive(section));
        }
        catch (AsyncTaskException e) {
            // The connection's AsyncTaskException is kept as is.
            error = e;
        }
        catch (RuntimeException ex) {
            // Runtime failures are wrapped so the caller sees only AsyncTaskException.
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        catch (InvalidProductException nce) {
            error = new AsyncTaskException(nce.getMessage(), nce);
        }
        catch (ReceiptFormatException nrce) {
            // Receipt conversion failures are wrapped as well, with the original as cause.
            error = new AsyncTaskException(nrce.getMessage(), nrce);
        }
        catch (ReceiptReadException pwe) {
            error = new AsyncTaskException(pwe.getMessage(), pwe);
        }
        finally {
            // In finally so the caller is released whatever the outcome.
            latch.done();
        }
    }
}
