package unnamed;

/**
 * The part of the program a log line comes from.
 */
enum LogTag {
    TAG("CardPanels");

    private final String text;

    LogTag(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
