/*
 * Supplies the app's display name as a singleton VersionInfoComponent.Extractor, reading the
 * application label through the Context's package manager; the object passed in must be a Context.
 */
package unnamed;

import android.content.Context;

public final class AppNameProvider implements VersionInfoComponent.Extractor {
    public static final AppNameProvider INSTANCE = new AppNameProvider();

    public static VersionInfoComponent.Extractor provider() {
        return INSTANCE;
    }

    @Override
    public String provideName(Object obj) {
        return ((Context) obj).getApplicationInfo().loadLabel(((Context) obj).getPackageManager()).toString();
    }
}
