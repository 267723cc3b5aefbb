package unnamed;

/**
 * The answer to a two-button dialog.
 */
public interface ConfirmListener {
    void onPositive();

    void onNegative();
}
