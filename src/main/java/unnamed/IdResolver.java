package unnamed;

/**
 * Resolves a record's key into the ids the host's devices take: the firm's, then the record's.
 */
final class IdResolver {
    private static final IdResolver INSTANCE = new IdResolver();

    static IdResolver getInstance() {
        return INSTANCE;
    }

    int[] resolveIds(ConfigSection key) {
        return new int[] {AppContext.getInstance().getFirmId(), key.getId()};
    }
}
