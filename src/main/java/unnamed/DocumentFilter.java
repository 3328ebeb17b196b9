package unnamed;

/**
 * Keeps the documents whose number or note holds a text, in any case.
 */
public class DocumentFilter {

    private final String text;

    public DocumentFilter(String text) {
        this.text = text.toLowerCase();
    }

    public boolean matches(ProductRecord document) {
        return (document.getString("Number") + " " + document.getString("Note")).toLowerCase().contains(text);
    }
}
