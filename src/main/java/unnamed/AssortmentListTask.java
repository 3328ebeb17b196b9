package unnamed;

import java.util.ArrayList;

/**
 * Task de parcours et conversion de la liste des assortiments.
 * 
 * Convertit chaque enregistrement du curseur en AssortmentEntry
 * (BasicAssortmentEntry avec EntryKind.DEFAULT). Le curseur est ferme en fin de tache.
 */
class AssortmentListTask implements Runnable {
    final PosDataGateway owner;

    /** Section a parcourir */
    private ConfigSection section = null;

    /** Resultat converti : tableau d'assortiments */
    AssortmentEntry[] assignments = new AssortmentEntry[0];

    /** Exception si la conversion a echoue */
    AsyncTaskException error = null;

    private ProductListener latch = null;

    /**
     * Kept in a field so that finally can close it whichever step failed.
     */
    private RecordCursor cursor = null;

    /**
     * Constructeur.
     *
     * @param gateway   le PosDataGateway proprietaire
     * @param section   la section des assortiments
     * @param latch     l'objet de synchronisation, signale en fin de tache
     */
    AssortmentListTask(PosDataGateway gateway, ConfigSection section, ProductListener latch) {
        this.owner = gateway;
        this.cursor = null;
        this.error = null;
        this.latch = null;
        // Starts as an empty array, so callers get an empty array, never null, when listing fails.
        this.assignments = new AssortmentEntry[0];
        this.section = section;
        this.latch = latch;
    }

    /**
     * Parcourt le curseur de la liste et convertit chaque entree
     * en AssortmentEntry.
     */
    @Override
    public void run() {
        try {
            // Obtention du curseur de la liste d'assortiments
            cursor = owner.connection.listAssortments(this.section);

            ArrayList<AssortmentEntry> tmp = new ArrayList<AssortmentEntry>();

            // Parcours sequentiel et conversion de chaque assortiment
            while (cursor.moveNext()) {
                // The current row is converted before the next moveNext, one row at a time.
                CatalogItem as = RecordConverter.toCatalogItem(cursor.current());
                tmp.add(new BasicAssortmentEntry(as, EntryKind.DEFAULT));
            }

            // Replaced only after the whole traversal, so a failure midway keeps the empty array
            // rather than a partial one.
            assignments = tmp.toArray(new AssortmentEntry[tmp.size()]);

        }
        catch (AsyncTaskException e) {
            // Stored unwrapped. Other failures are wrapped below.
            error = e;
        }
        catch (RuntimeException ex) {
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        catch (InvalidProductException ex) {
            error = new AsyncTaskException(ex.getMessage(), ex);
        }
        finally {
            // Null when listAssortments itself threw, since there is then nothing to close.
            if (cursor != null)
                cursor.close();

            // Signalled after close, so the caller resumes only once the cursor is released.
            latch.done();
        }
    }
}
