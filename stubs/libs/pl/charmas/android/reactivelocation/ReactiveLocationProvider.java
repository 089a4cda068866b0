// Stand-in for Android-ReactiveLocation (ReactiveLocationProvider): RxJava 1 Observables of the locations that the
// context's android.location.LocationManager reports (last known, and updates); not the real library.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.location.LocationRequest;
import java.util.ArrayList;
import java.util.List;
import rx.Emitter;
import rx.Observable;

public class ReactiveLocationProvider {
    private final Context context;

    public ReactiveLocationProvider(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    private LocationManager manager() { return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); }

    /** The newest last known location of the enabled providers, then completion; completes at once when there is none. */
    public Observable<Location> getLastKnownLocation() {
        return Observable.defer(() -> {
            Location best = null;
            LocationManager m = manager();
            for (String p : m.getProviders(true)) {
                Location l = m.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            return best == null ? Observable.<Location>empty() : Observable.just(best);
        });
    }

    /** Every location the enabled providers report (high accuracy: GPS alone when it is on), until unsubscribed. */
    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.create(emitter -> {
            LocationManager m = manager();
            List<String> providers = new ArrayList<>(m.getProviders(true));
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY && providers.contains(LocationManager.GPS_PROVIDER)) {
                providers.retainAll(java.util.Collections.singleton(LocationManager.GPS_PROVIDER));
            }
            LocationListener listener = emitter::onNext;
            emitter.setCancellation(() -> m.removeUpdates(listener));
            try {
                for (String p : providers) m.requestLocationUpdates(p, 0L, 0f, listener, Looper.getMainLooper());
            } catch (SecurityException e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.LATEST);
    }
}
