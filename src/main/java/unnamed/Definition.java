package unnamed;

/**
 * What a stored currency, payment form, cashier or shift is known by: its key and its name.
 */
class Definition {

    private final ConfigSection identifier;
    private final String name;

    Definition(ConfigSection identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    ConfigSection getIdentifier() {
        return identifier;
    }

    String getName() {
        return name;
    }

    @Override
    public String toString() {
        return String.valueOf(identifier);
    }
}
