package unnamed;

/**
 * Which policies to ask for: those enrolled in the app (1) or those that can still be (2).
 */
public enum PolicyType {
    ENROLLED(1),
    NOT_ENROLLED(2);

    private final int value;

    PolicyType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
