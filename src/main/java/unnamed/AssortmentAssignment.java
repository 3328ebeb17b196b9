/*
 * Immutable pair linking a cash register's key section to an assortment's key section;
 * AssortmentLoadTask builds these from stored records, and AssortmentSaveTask saves each one.
 */
package unnamed;

/**
 * An assortment assigned to a cash register.
 */
public class AssortmentAssignment {

    private final ConfigSection register;
    private final ConfigSection assortment;

    public AssortmentAssignment(ConfigSection register, ConfigSection assortment) {
        this.register = register;
        this.assortment = assortment;
    }

    public ConfigSection getRegister() {
        return register;
    }

    public ConfigSection getAssortment() {
        return assortment;
    }
}
