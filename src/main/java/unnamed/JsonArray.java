package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class representing an array type in json.
 *
 */
public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
  private final List<JsonElement> elements;

  /**
   * Creates an empty JsonArray.
   */
  public JsonArray() {
    super();
    elements = new ArrayList<JsonElement>();
  }

  @Override
  public JsonArray deepCopy() {
    JsonArray result = new JsonArray();
    for (JsonElement element : elements) {
      result.add(element.deepCopy());
    }
    return result;
  }

  /**
   * Method used to add an element in array.
   *
   * @param element element object in json array.
   */
  public void add(JsonElement element) {
    // Null is stored as JsonNull.INSTANCE, so the list never holds null.
    if (element == null) {
      element = JsonNull.INSTANCE;
    }
    elements.add(element);
  }

  /**
   * Method used to obtain iterator object.
   *
   * @return iterator object.
   */
  @Override
  public Iterator<JsonElement> iterator() {
    // The iterator is taken from the live list, so its remove() changes this array.
    return elements.iterator();
  }

  /**
   * Convenience method to get this array as a Number if it contains a single element.
   */
  @Override
  public Number getAsNumber() {
    // A one-element array unwraps to that element, so [5] gives 5. An empty array or one with two
    // or more elements throws IllegalStateException.
    if (elements.size() == 1) {
      return elements.get(0).getAsNumber();
    } else {
      throw new IllegalStateException();
    }
  }

  /**
   * Convenience method to get this array as a String if it contains a single element.
   */
  @Override
  public String getAsString() {
    if (elements.size() == 1) {
      return elements.get(0).getAsString();
    } else {
      throw new IllegalStateException();
    }
  }

  /**
   * Convenience method to get this array as a double if it contains a single element.
   */
  @Override
  public double getAsDouble() {
    if (elements.size() == 1) {
      return elements.get(0).getAsDouble();
    } else {
      throw new IllegalStateException();
    }
  }

  /**
   * Convenience method to get this array as a long if it contains a single element.
   */
  @Override
  public long getAsLong() {
    if (elements.size() == 1) {
      return elements.get(0).getAsLong();
    } else {
      throw new IllegalStateException();
    }
  }

  /**
   * Convenience method to get this array as a integer if it contains a single element.
   */
  @Override
  public int getAsInt() {
    if (elements.size() == 1) {
      return elements.get(0).getAsInt();
    } else {
      throw new IllegalStateException();
    }
  }

  /**
   * Convenience method to get this array as a boolean if it contains a single element.
   */
  @Override
  public boolean getAsBoolean() {
    if (elements.size() == 1) {
      return elements.get(0).getAsBoolean();
    } else {
      throw new IllegalStateException();
    }
  }

  @Override public boolean equals(Object o) {
    // Equality compares elements in order through List.equals, which matches hashCode below.
    return (o == this) || (o instanceof JsonArray && ((JsonArray)o).elements.equals(elements));
  }

  @Override
  public int hashCode() {
    return elements.hashCode();
  }
}
