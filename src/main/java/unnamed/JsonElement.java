package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Base of the JSON tree. Each is* check tests the runtime subclass, so an element matches exactly
 * one kind.
 */
public abstract class JsonElement {

  public boolean isJsonObject() {
    return this instanceof JsonObject;
  }

  /**
   * Convenience method to get this element as a {@link JsonObject}.  If this element is
   * not a {@code JsonObject}, a {@link IllegalStateException} is thrown.
   */
  public JsonObject getAsJsonObject() {
    if (isJsonObject()) {
      return (JsonObject) this;
    }
    throw new IllegalStateException("Not a JSON Object: " + this);
  }

  public boolean isJsonNull() {
    // JSON null is represented by JsonNull instances.
    return this instanceof JsonNull;
  }

  public boolean isJsonArray() {
    return this instanceof JsonArray;
  }

  /**
   * Convenience method to get this element as a {@link JsonArray}.  If this element is
   * not a {@code JsonArray}, a {@link IllegalStateException} is thrown.
   */
  public JsonArray getAsJsonArray() {
    if (isJsonArray()) {
      return (JsonArray) this;
    }
    throw new IllegalStateException("Not a JSON Array: " + this);
  }

  public boolean isJsonPrimitive() {
    return this instanceof JsonPrimitive;
  }

  /**
   * Convenience method to get this element as a {@link JsonPrimitive}.  If this element is
   * not a {@code JsonPrimitive}, a {@link IllegalStateException} is thrown.
   */
  public JsonPrimitive getAsJsonPrimitive() {
    if (isJsonPrimitive()) {
      return (JsonPrimitive) this;
    }
    throw new IllegalStateException("Not a JSON Primitive: " + this);
  }

  /**
   * Returns a string representation of this element using the JSON format.
   */
  @Override public String toString() {
    try {
      StringWriter stringWriter = new StringWriter();
      JsonWriter jsonWriter = new JsonWriter(stringWriter);
      // Lenient mode lets any element kind be written, not just complete documents.
      jsonWriter.setLenient(true);
      JsonStreams.write(this, jsonWriter);
      return stringWriter.toString();
    } catch (IOException e) {
      // Writing into a StringWriter does no real I/O, so an IOException here is treated as
      // impossible.
      throw new AssertionError(e);
    }
  }
}
