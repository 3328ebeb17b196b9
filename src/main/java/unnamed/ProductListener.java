package unnamed;

/**
 * Told once when the work it waits for is done.
 */
public interface ProductListener {

    void done();

    default void a() {
        done();
    }
}
