/*
 * Fixed-capacity object pools. SimplePool keeps released instances in an array used as a stack, so
 * acquire returns the most recently released one. SynchronizedPool runs both operations under a
 * private lock.
 */
package unnamed;

public final class Pools {

    public static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;
        /**
         * The count of occupied slots. Slots below this index hold pooled instances, and the slots
         * above it are null.
         */
        private int poolSize;

        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.pool = new Object[maxPoolSize];
        }

        @Override
        public T acquire() {
            // An empty pool returns null, so the caller must create a fresh instance.
            if (this.poolSize > 0) {
                int lastPooledIndex = this.poolSize - 1;
                T instance = (T) this.pool[lastPooledIndex];
                // Clearing the slot stops the pool from keeping a reference to an instance that
                // has been handed out.
                this.pool[lastPooledIndex] = null;
                this.poolSize--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            // The check compares by identity (==) with a linear scan. Releasing the same object
            // twice without acquiring it in between throws.
            if (isInPool(instance)) {
                throw new IllegalStateException("Already in the pool!");
            } else if (this.poolSize >= this.pool.length) {
                return false;
            } else {
                this.pool[this.poolSize] = instance;
                this.poolSize++;
                return true;
            }
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < this.poolSize; i++) {
                if (this.pool[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {
        /**
         * A private lock means outside code that synchronizes on the pool object does not contend
         * with acquire and release.
         */
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T acquire() {
            synchronized (this.lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(T element) {
            synchronized (this.lock) {
                return super.release(element);
            }
        }
    }

    public interface Pool<T> {
        T acquire();

        boolean release(T t);
    }
}
