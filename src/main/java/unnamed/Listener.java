package unnamed;

/** A listener that can be kept in a {@link ListenerRegistry}. */
public interface Listener {
}
