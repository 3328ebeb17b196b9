package unnamed;

/**
 * Task de chargement d'un document selon son type.
 * 
 * Recoit le type de document en parametre et convertit les donnees
 * chargees avec la methode de DocumentViews correspondant a ce type.
 */
class DocumentTask implements Runnable {
    final PosDataGateway owner;

    /** Section du document */
    private ConfigSection section = null;

    /** Type de document demande */
    private DocumentType type = null;

    /** Document converti, null en cas d'erreur */
    DocumentView result = null;

    /** Exception si le chargement a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /**
     * Constructeur.
     *
     * @param gateway  le PosDataGateway proprietaire
     * @param latch    l'objet de synchronisation, signale en fin de tache
     * @param section  la section identifiant le document
     * @param type     le type de document a generer
     */
    DocumentTask(PosDataGateway gateway, ProductListener latch, ConfigSection section, DocumentType type) {
        this.owner = gateway;
        this.result = null;
        this.error = null;
        this.section = section;
        this.latch = latch;
        this.type = type;
    }

    /**
     * Charge le document via la connexion, puis le convertit
     * en fonction du type de document demande.
     */
    @Override
    public void run() {
        try {
            // A null type makes the switch throw NullPointerException, which the Throwable handler
            // turns into error.
            switch (type) {
            case RECEIPT:
                // RECEIPT and DELETED_RECEIPT take the same conversion. Only the type passed to
                // fromReceipt tells them apart.
                result = DocumentViews.fromReceipt(type, RecordConverter.toReceipt(owner.connection.fetchDocument(type, section)));
                break;
            case FORMULA:
                result = DocumentViews.fromFormula(owner.connection.fetchDocument(type, section), owner);
                break;
            case DELETED_RECEIPT:
                result = DocumentViews.fromReceipt(type, RecordConverter.toReceipt(owner.connection.fetchDocument(type, section)));
                break;
            case RECEIPT_REFUND:
                // The refund conversion takes the gateway as well as the fetched record.
                result = DocumentViews.fromRefund(RecordConverter.toRefund(owner.connection.fetchDocument(type, section), owner));
                break;
            case INVOICE_FOR_CUSTUMER:
                // The two invoice types differ only in the flag given to fromInvoice: true here
                // for INVOICE_FOR_CUSTUMER, false below for INVOICE_VAT.
                result = DocumentViews.fromInvoice(RecordConverter.toInvoice(owner.connection.fetchDocument(type, section)), true);
                break;
            case INVOICE_VAT:
                result = DocumentViews.fromInvoice(RecordConverter.toInvoice(owner.connection.fetchDocument(type, section)), false);
                break;
            case PAY_OUT:
            case PAY_IN:
                // PAY_OUT and PAY_IN share one path. The operator is resolved through owner.getOperator
                // from the record's "OperatorId" section before building the view.
                ProductRecord rec = owner.connection.fetchDocument(type, section);
                Operator Operator = owner.getOperator(rec.getSection("OperatorId"));
                result = DocumentViews.fromCashOperation(type, rec, Operator);
                break;
            case RECEIPT_REFUND_INVOICE:
                result = DocumentViews.fromRefundInvoice(owner.connection.fetchDocument(type, section), owner);
                break;
            // Any other type leaves result null and ends in the DocumentException below.
            default:
                break;
            }

            // This also fires when a handled type's converter returned null. Both cases look like
            // an unsupported type to the caller.
            if (result == null)
                throw new DocumentException(" Nieobsługiwany typ dokumentu ");

        }
        catch (Throwable e) {
            // Toute erreur, y compris un type non pris en charge, est enveloppee
            error = new AsyncTaskException(e.getMessage(), e);
        }
        finally {
            // In finally so the caller is released even though every Throwable is caught above.
            latch.done();
        }
    }
}
