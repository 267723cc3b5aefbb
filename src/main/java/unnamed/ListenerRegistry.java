/*
 * Keeps listeners in one set, and every method locks on the registry instance, so calls from
 * different threads run one at a time.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListenerRegistry {

    /**
     * Keeps insertion order; adding a listener already present changes nothing.
     */
    private final Set<Listener> listeners = new LinkedHashSet<>();

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean containsListener(Listener listener) {
        return listeners.contains(listener);
    }
}
