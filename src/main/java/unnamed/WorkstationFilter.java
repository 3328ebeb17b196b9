package unnamed;

import java.util.Objects;

/**
 * A condition on a workstation: the named field holds the given value (compared as text).
 */
public class WorkstationFilter {

    private final String field;
    private final Object value;

    public WorkstationFilter(String field, Object value) {
        this.field = field;
        this.value = value;
    }

    public boolean matches(ProductRecord workstation) {
        return Objects.equals(workstation.getString(field), value == null ? null : value.toString());
    }
}
