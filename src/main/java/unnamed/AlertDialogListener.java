package unnamed;

/**
 * The button of a one-button dialog or of a snackbar was pressed.
 */
public interface AlertDialogListener {
    void onClick();
}
