/*
 * Resolves a Gson type adapter from the @JsonAdapter annotation on a type's raw class. Gson calls
 * create for each type; it returns null for unannotated classes. Otherwise bindAdapter builds the
 * annotation's class through the ConstructorConstructor and turns it into a TypeAdapter, wrapping
 * serializers and deserializers in a TreeTypeAdapter and adding null handling when the annotation
 * asks for it.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class AnnotationTypeAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;

    public AnnotationTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> jsonType) {
        // Only the raw class is checked, so for List<Foo> an annotation on List counts and one on
        // Foo does not.
        JsonAdapter annotation = jsonType.getRawType().getAnnotation(JsonAdapter.class);
        if (annotation == null) {
            // Null tells Gson this factory does not handle the type, so the next registered
            // factory is tried.
            return null;
        }
        return (TypeAdapter<T>) bindAdapter(this.constructorConstructor, gson, jsonType, annotation);
    }

    public TypeAdapter<?> bindAdapter(ConstructorConstructor constructorConstructor, Gson gson, TypeToken<?> jsonType, JsonAdapter annotation) {
        TypeAdapter typeAdapter;
        boolean isTreeAdapter;
        // Builds an instance of the annotated class whatever its kind; the checks below decide how
        // it is used.
        Object construct = constructorConstructor.get(TypeToken.get(annotation.value())).construct();
        if (construct instanceof TypeAdapter) {
            typeAdapter = (TypeAdapter) construct;
        } else if (construct instanceof TypeAdapterFactory) {
            // A factory may return null for this type, and that null reaches the caller unwrapped.
            typeAdapter = ((TypeAdapterFactory) construct).create(gson, jsonType);
        } else {
            if ((construct instanceof JsonSerializer)) {
                isTreeAdapter = true;
            } else {
                isTreeAdapter = construct instanceof JsonDeserializer;
            }
            // An object that is only a serializer or only a deserializer leaves the other side
            // null in the TreeTypeAdapter.
            if (isTreeAdapter) {
                JsonDeserializer deserializer = null;
                JsonSerializer serializer;
                if (construct instanceof JsonSerializer) {
                    serializer = (JsonSerializer) construct;
                } else {
                    serializer = null;
                }
                if (construct instanceof JsonDeserializer) {
                    deserializer = (JsonDeserializer) construct;
                }
                typeAdapter = new TreeTypeAdapter<>(serializer, deserializer, gson, jsonType, null);
            } else {
                throw new IllegalArgumentException("Invalid attempt to bind an instance of " + construct.getClass().getName() + " as a @JsonAdapter for " + jsonType.toString() + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
            }
        }
        // With nullSafe true, for example @JsonAdapter(value = X.class, nullSafe = true), the
        // adapter is wrapped so JSON null and Java null are handled without reaching it.
        if (typeAdapter == null || !annotation.nullSafe()) {
            return typeAdapter;
        }
        return typeAdapter.nullSafe();
    }
}
