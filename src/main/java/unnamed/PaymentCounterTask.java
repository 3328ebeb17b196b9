package unnamed;

import java.util.ArrayList;

/**
 * Task de chargement des compteurs de paiements.
 * 
 * Convertit les donnees de la liste "paymentCounterInfo"
 * en tableau de PaymentCounter (implementant PaymentCounterEntry).
 */
class PaymentCounterTask implements Runnable {
    final PosDataGateway owner;

    /** Tableau de compteurs de paiements resultat */
    PaymentCounterEntry[] counters = null;

    /** Exception si le chargement a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /** Section de configuration identifiant les compteurs */
    private ConfigSection section = null;

    /**
     * Constructeur.
     *
     * @param gateway  le PosDataGateway proprietaire
     * @param latch    l'objet de synchronisation, signale en fin de tache
     * @param section  la section identifiant les compteurs de paiements
     */
    PaymentCounterTask(PosDataGateway gateway, ProductListener latch, ConfigSection section) {
        this.owner = gateway;
        this.counters = null;
        this.error = null;
        this.latch = null;
        this.latch = latch;
        this.section = section;
    }

    /**
     * Charge les compteurs via paymentCounterInfo.
     * Pour chaque record, cree un PaymentCounter avec son compteur entier
     * et la forme de paiement resolue via son identifiant.
     */
    @Override
    public void run() {
        try {
            // Recuperation de la liste des compteurs
            RecordList records = owner.connection.fetchPaymentCounters(section).getList("paymentCounterInfo");

            // Construction du tableau de PaymentCounter
            ArrayList<PaymentCounter> aux = new ArrayList<PaymentCounter>();
            // Index loop over RecordList: size() is read on every pass.
            int i;

            // An empty "paymentCounterInfo" list yields an empty array, not null.
            for (i = 0; i < records.size(); i++) {
                // Each element is cast. A non-ProductRecord element ends as ClassCastException,
                // wrapped by the RuntimeException handler.
                ProductRecord rec = (ProductRecord) records.get(i);
                PaymentCounter pc = new PaymentCounter(owner);

                // Extraction du compteur brut et de la forme de paiement
                pc.counter = rec.getInt("counter");
                // One extra connection round trip per counter, resolving the payment form from the
                // record's "paymentFormid" section. Five counters mean six calls in all.
                pc.name = RecordConverter.toCatalogItem(owner.connection.queryRecord(rec.getSection("paymentFormid")));

                aux.add(pc);
            }

            // Assigned only after every record converts, so a failure midway leaves counters null
            // rather than partial.
            counters = aux.toArray(new PaymentCounter[aux.size()]);

        }
        catch (AsyncTaskException e) {
            // Stored unwrapped. Runtime and product failures are wrapped below.
            error = e;
        }
        catch (RuntimeException ex) {
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        catch (InvalidProductException ex) {
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        finally {
            // In finally so the caller is released even when conversion fails.
            latch.done();
        }
    }
}
