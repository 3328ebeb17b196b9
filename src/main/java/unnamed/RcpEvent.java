package unnamed;

/**
 * A stored start or end of an operator's work time.
 */
class RcpEvent {

    private final ProductRecord event;

    RcpEvent(ProductRecord event) {
        this.event = event;
    }

    ConfigSection getOperatorId() {
        return event.getSection("OperatorId");
    }

    boolean isStart() {
        return Boolean.TRUE.equals(event.getValue("IsStart"));
    }
}
