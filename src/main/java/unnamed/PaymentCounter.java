package unnamed;

/**
 * Implementation de PaymentCounterEntry pour le chargement des compteurs.
 * 
 * Les champs sont remplis par PaymentCounterTask
 * depuis les records de paiement.
 */
class PaymentCounter implements PaymentCounterEntry {
    /** Forme de paiement */
    CatalogItem name = null;

    /** Compteur pour ce moyen de paiement */
    int counter = 0;
    final PosDataGateway owner;

    /**
     * Constructeur.
     *
     * @param owner le PosDataGateway proprietaire
     */
    PaymentCounter(PosDataGateway owner) {
        // Fields start at null and 0 until PaymentCounterTask fills them. An unfilled entry
        // reports a counter of 0 and a null name.
        this.owner = owner;
        this.name = null;
        this.counter = 0;
    }

    @Override
    public int getCounter() {
        return counter;
    }

    @Override
    public CatalogItem getName() {
        return name;
    }
}
