package unnamed;

public final class AnnotationTypeAdapterFactory implements RequestFactory {
    public final ConstructorConstructor constructorConstructor;

    public AnnotationTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> Task2<T> createTask(RequestSpec spec, ResponseParser<T> jsonType) {
        // Returns null when the raw type carries no JsonAdapter annotation.
        JsonAdapter annotation = jsonType.getRawType().getAnnotation(JsonAdapter.class);
        if (annotation == null) {
            return null;
        }
        return (Task2<T>) bindAdapter(this.constructorConstructor, spec, jsonType, annotation);
    }

    public Task2<?> bindAdapter(ConstructorConstructor constructorConstructor, RequestSpec spec, ResponseParser<?> jsonType, JsonAdapter annotation) {
        Task2 typeAdapter;
        boolean isTreeAdapter;
        // The annotation's class is instantiated through constructorConstructor.
        Object construct = constructorConstructor.get(ResponseParser.get(annotation.value())).construct();
        if (construct instanceof Task2) {
            typeAdapter = (Task2) construct;
        } else if (construct instanceof RequestFactory) {
            // A nested factory may return null; that null is passed on without wrapping.
            typeAdapter = ((RequestFactory) construct).createTask(spec, jsonType);
        } else {
            if ((construct instanceof ValueSerializer)) {
                isTreeAdapter = true;
            } else {
                isTreeAdapter = construct instanceof ValueDeserializer;
            }
            // An object that is only a serializer or only a deserializer leaves the other side
            // null in the TreeAdapter.
            if (isTreeAdapter) {
                ValueDeserializer deserializer = null;
                ValueSerializer serializer;
                if (construct instanceof ValueSerializer) {
                    serializer = (ValueSerializer) construct;
                } else {
                    serializer = null;
                }
                if (construct instanceof ValueDeserializer) {
                    deserializer = (ValueDeserializer) construct;
                }
                typeAdapter = new TreeAdapter<>(serializer, deserializer, spec, jsonType, null);
            } else {
                // Any other class fails here, when the adapter is bound, not while parsing.
                throw new IllegalArgumentException("Invalid attempt to bind an instance of " + construct.getClass().getName() + " as a @JsonAdapter for " + jsonType.toString() + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
            }
        }
        // A null adapter is returned as is, and nullSafe is applied only when the annotation asks
        // for it.
        if (typeAdapter == null || !annotation.nullSafe()) {
            return typeAdapter;
        }
        return typeAdapter.nullSafe();
    }
}
