package unnamed;

/**
 * Whether a VAT invoice may be made out to a customer who is a private person.
 */
public enum VatCustomerPersonMode {
    NO, YES, WARNING
}
