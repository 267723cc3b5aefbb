package unnamed;

/** The kinds of token a {@link JsonInput} can be positioned at; same names as Gson's JsonToken. */
public enum JsonInputToken {
    BEGIN_ARRAY,
    END_ARRAY,
    BEGIN_OBJECT,
    END_OBJECT,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    END_DOCUMENT
}
