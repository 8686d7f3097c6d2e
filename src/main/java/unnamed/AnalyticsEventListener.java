/*
 * Relays analytics SDK events to the owning listener: names the owner registered are encoded into
 * a new Bundle and reported as a triggered message.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class AnalyticsEventListener implements AppMeasurementSdk.OnEventListener {

    public final AppMeasurementListener owner;

    @Override
    public final void onEvent(String origin, String name, Bundle bundle, long timestamp) {
        // Unregistered event names are dropped, and the incoming bundle is never forwarded.
        if (!owner.registeredEvents.contains(name)) return;
        Bundle params = new Bundle();
        params.putString("events", EventEncoder.encode(name));
        owner.listener.onMessageTriggered(2, params);
    }

    public AnalyticsEventListener(AppMeasurementListener owner) {
        this.owner = owner;
    }
}
