package unnamed;

/**
 * Why a document was cancelled, stored as its text.
 */
class CancelReason {
    private final String text;

    CancelReason(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
