package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Implementation de la facade de service de caisse.
 * 
 * Chaque operation cree un CompletionLatch et un Task associe,
 * lance le Task dans un thread separe, attend le latch, puis
 * lit le resultat. Les resultats sont stockes dans des champs
 * du Task pour un retour vers le code appelant.
 */
public class CashRegisterService implements CashRegisterApi {

    /**
     * Backend used by the assortment tasks through owner.service.
     */
    CashRegisterBackend service = null;

    protected CashRegisterService(CashRegisterBackend service) {
        this.service = service;
    }

    /**
     * Ne fait rien.
     */
    public void flush() {
    }

    /**
     * Charge les donnees de transactions sur la caisse.
     *
     * @param section  la section de la caisse
     * @param date     la date des transactions
     * @return les donnees de transactions
     * @throws CashRegisterException en cas d'echec
     */
    public TransactionData loadTransactions(ConfigSection section, ParsedDate date) throws CashRegisterException {
        try {
            // A fresh latch per call. Latches are never shared between operations.
            CompletionLatch latch = PosContext.newLatch();

            TransactionsTask task = new TransactionsTask(this, section, date,
                    latch);
            // Each call starts a new thread but blocks on the latch, so to the caller the
            // operation is synchronous.
            Thread thread = new Thread(task);

            thread.start();
            // Task fields are read only after this returns. ExecutionFailure from waiting is
            // handled below.
            latch.await();

            // Error is checked before result, because on failure result is null.
            if (task.error != null)
                throw task.error;

            return task.result;
        }
        catch (AsyncTaskException adta) {
            // Logged at SEVERE, then rethrown as CashRegisterException with an empty second
            // argument and the original as cause.
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas pobierania danych o transakcjach na kasie", adta);
            throw new CashRegisterException("Błąd podczas pobierania danych o transakcjach  na kasie",
                    "", adta);
        }
        catch (ExecutionFailure ie) {
            // Waiting failures get the same logging and the same exception type as task failures.
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas pobierania danych o transakcjach na kasie", ie);
            throw new CashRegisterException("Błąd podczas pobierania danych o transakcjach  na kasie",
                    "", ie);
        }
    }

    /**
     * Liste les stations de caisse.
     *
     * @return la liste des stations de caisse
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public ArrayList<CashRegister> getCashRegisters(boolean flag) throws CashRegisterException {
        try {
            CompletionLatch latch = PosContext.newLatch();
            // The caller's flag is passed through, together with a fixed true.
            CashRegistersTask task = new CashRegistersTask(this, latch, flag, true);
            Thread thread = new Thread(task);

            thread.start();
            latch.await();

            // Checked before result, which is null when the task failed.
            if (task.error != null)
                throw task.error;

            return task.result;
        }
        catch (ExecutionFailure ie) {
            // Every failure that reaches here is logged at SEVERE and rethrown as
            // CashRegisterException.
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas odczytu listy stanowisk", ie);
            throw new CashRegisterException("Błąd podczas odczytu listy stanowisk",
                    "", ie);
        }
    }

    /**
     * Supprime la station de caisse donnee.
     *
     * @param section  la section identifiant la station de caisse a supprimer
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public void deleteCashRegister(ConfigSection section) throws CashRegisterException {
        try {
            CompletionLatch latch = PosContext.newLatch();
            CashRegisterDeleteTask task = new CashRegisterDeleteTask(this, latch, section);
            Thread thread = new Thread(task);

            thread.start();
            latch.await();

            // Nothing is returned, so only the task's error decides the outcome.
            if (task.error != null)
                throw task.error;

        }
        catch (ExecutionFailure ie) {
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas  kasowania stanowiska", ie);
            throw new CashRegisterException("Błąd podczas kasowania stanowiska",
                    "", ie);
        }
    }

    /**
     * Modifie la station de caisse.
     *
     * @param register  la station de caisse a modifier
     * @return la section de configuration de la station de caisse
     * @throws CashRegisterValidationException en cas d'echec
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public ConfigSection updateCashRegister(CashRegister register)
            throws CashRegisterValidationException, CashRegisterException {

        try {
            CompletionLatch latch = PosContext.newLatch();
            CashRegisterUpdateTask task = new CashRegisterUpdateTask(this, latch, register);
            Thread thread = new Thread(task);

            thread.start();
            latch.await();

            if (task.error != null)
                throw task.error;

            // Error takes precedence. validationError is looked at only when error is null.
            if (task.validationError != null)
                throw task.validationError;

            // Reached only when neither error field is set.
            return task.result;
        }
        catch (ExecutionFailure ie) {
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas modyfikacji stanowiska", ie);
            throw new CashRegisterException("Błąd podczas modyfikacji stanowiska", "", ie);
        }

    }

    /**
     * Supprime le groupe de caisses specifie.
     *
     * @param section  la section identifiant le groupe de caisses a supprimer
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public void deleteCashRegisterGroup(ConfigSection section) throws CashRegisterException {
        try {
            CompletionLatch latch = PosContext.newLatch();
            CashGroupDeleteTask task = new CashGroupDeleteTask(this, latch, section);
            Thread thread = new Thread(task);

            thread.start();
            latch.await();

            // Nothing is returned, so the task's error alone decides the outcome.
            if (task.error != null)
                throw task.error;

        }
        catch (ExecutionFailure ie) {
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas  kasowania grupy kas", ie);
            throw new CashRegisterException("Błąd podczas kasowania grupy kas",
                    "", ie);
        }
    }

    /**
     * Liste les groupes de caisses.
     *
     * @return la liste des groupes de caisses
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public ArrayList<CashGroup> getCashRegisterGroups(boolean flag)
            throws CashRegisterException {
        try {
            CompletionLatch latch = PosContext.newLatch();
            CashGroupsTask task = new CashGroupsTask(this, latch, flag);
            Thread thread = new Thread(task);

            thread.start();
            latch.await();

            // Checked before result, which stays null on failure.
            if (task.error != null)
                throw task.error;

            return task.result;
        }
        catch (ExecutionFailure ie) {
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas odczytu listy grup kas", ie);
            throw new CashRegisterException("Błąd podczas odczytu listy grup kas",
                    "", ie);
        }
    }

    /**
     * Modifie le groupe de caisses.
     *
     * @param group  le CashGroup a modifier
     * @return la section de configuration du groupe de caisses
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public ConfigSection updateCashRegisterGroup(CashGroup group)
            throws CashRegisterException {

        try {
            CompletionLatch latch = PosContext.newLatch();
            CashGroupUpdateTask task = new CashGroupUpdateTask(this, latch, group);
            Thread thread = new Thread(task);

            thread.start();
            latch.await();

            // Checked before result, which stays null on failure.
            if (task.error != null)
                throw task.error;

            return task.result;
        }
        catch (ExecutionFailure ie) {
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas modyfikacji grupy kas", ie);
            throw new CashRegisterException("Błąd podczas modyfikacji grupy kas", "", ie);
        }
    }

    /**
     * Supprime les affectations d'assortiment aux caisses.
     *
     * @param assignments  les affectations a supprimer
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public void deleteAssortmentAssignment(AssortmentAssignment... assignments)
            throws CashRegisterException {

        try {
            CompletionLatch latch = PosContext.newLatch();
            AssortmentTaskRunner runner = new AssortmentTaskRunner(this,
                    new AssortmentAssignTask(this, assignments, latch));
            // The runner starts the worker. The latch is counted down by the task itself.
            runner.start();
            latch.await();
            // Called only after await, so the task's stored error is complete when rethrown.
            runner.rethrow();
        }
        catch (ExecutionFailure ie) {
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas kasowania przydziału asortymentu do kasy",
                    ie);
            throw new CashRegisterException(
                    "Błąd podczas kasowania przydziału asortymentu do kasy", "",
                    ie);
        }
    }

    /**
     * Recupere la liste des affectations d'assortiment pour la section donnee.
     *
     * @param section  la section de configuration
     * @return le tableau des affectations
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public AssortmentAssignment[] getAssortments(ConfigSection section)
            throws CashRegisterException {
        // Filled by the worker through AssortmentLoadTask. Read only after await and rethrow
        // return normally.
        ArrayList<AssortmentAssignment> assignments = new ArrayList<AssortmentAssignment>();

        try {
            CompletionLatch latch = PosContext.newLatch();
            AssortmentTaskRunner runner = new AssortmentTaskRunner(this,
                    new AssortmentLoadTask(this, section, assignments, latch));
            runner.start();
            latch.await();
            runner.rethrow();
            // Copied into an array. A section without assignments gives an empty array, not null.
            return assignments.toArray(new AssortmentAssignment[assignments
                    .size()]);
        }
        catch (ExecutionFailure ie) {
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas odczytu listy asortymentów", ie);
            throw new CashRegisterException(
                    "Błąd podczas odczytu listy asortymentów", "",
                    ie);
        }
    }

    /**
     * Enregistre les affectations d'assortiment aux caisses.
     *
     * @param assignments  les affectations a enregistrer
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public void saveAssortmentAssignment(AssortmentAssignment... assignments)
            throws CashRegisterException {
        try {
            CompletionLatch latch = PosContext.newLatch();
            AssortmentTaskRunner runner = new AssortmentTaskRunner(this,
                    new AssortmentSaveTask(this, assignments, latch));
            runner.start();
            latch.await();
            // Surfaces any failure stored by the save task once the latch has released this
            // thread.
            runner.rethrow();
        }
        catch (ExecutionFailure ie) {
            PosContext.getLogger().log(Level.SEVERE,
                    "Błąd podczas zapisu przydziału asortymentu do kasy", ie);
            throw new CashRegisterException(
                    "Błąd podczas zapisu przydziału asortymentu do kasy", "",
                    ie);
        }
    }

    /**
     * Charge les donnees de transactions; delegue a loadTransactions.
     *
     * @param section  la section de la caisse
     * @param date     la date des transactions
     * @return les donnees de transactions
     * @throws CashRegisterException en cas d'echec
     */
    @Override
    public TransactionData getTransactionData(ConfigSection section, ParsedDate date)
            throws CashRegisterException {
        // Delegates entirely, so errors and logging are those of loadTransactions.
        return loadTransactions(section, date);
    }
}
