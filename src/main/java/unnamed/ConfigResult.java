/*
 * Immutable AutoValue result of loading a configuration: an auth result, an error message, a name,
 * a path and an OK or BAD_CONFIG state, any of which may be absent.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ConfigResult {
    @NonNull
    public static Builder newBuilder() {
        // build() on the generated builder succeeds even with setters left uncalled, because every
        // property is nullable and defaults to null.
        return new AutoValue_ConfigResult.Builder();
    }

    @Nullable
    public abstract AuthResult getConfig();

    @Nullable
    public abstract String getError();

    @Nullable
    public abstract String getName();

    @Nullable
    public abstract ConfigState getState();

    @Nullable
    public abstract String getPath();

    @AutoValue.Builder
    public static abstract class Builder {
        @NonNull
        public abstract ConfigResult build();

        @NonNull
        public abstract Builder setConfig(@NonNull AuthResult config);

        @NonNull
        public abstract Builder setError(@NonNull String error);

        @NonNull
        public abstract Builder setName(@NonNull String name);

        @NonNull
        public abstract Builder setState(@NonNull ConfigState state);

        @NonNull
        public abstract Builder setPath(@NonNull String path);
    }

    public enum ConfigState {
        OK,
        BAD_CONFIG;
    }
}
