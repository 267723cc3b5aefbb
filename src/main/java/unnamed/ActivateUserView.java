package unnamed;

/**
 * What the presenter asks of the user activation screen: the same as of the key activation one.
 */
public interface ActivateUserView extends ActivateKeyView {
}
