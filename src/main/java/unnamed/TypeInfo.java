package unnamed;

import com.google.gson.reflect.TypeToken;

/** A type, backed by Gson's {@link TypeToken}. */
public final class TypeInfo<T> {
    private final TypeToken<T> token;

    public TypeInfo(TypeToken<T> token) {
        this.token = token;
    }

    public Class<? super T> getRawType() {
        return token.getRawType();
    }
}
