package unnamed;

import android.app.Activity;
import android.content.Intent;

import robust.gcm.library.model.IpInfoModel;

/**
 * Chooses the next screen by the country of the device's address: the second class for Turkey,
 * else the first. While routing is off no lookup is made and the first class opens.
 */
public final class IpCheckRouter {
    public static boolean enabled = true;

    public static void route(Activity activity, Class<? extends Activity> first, Class<? extends Activity> second) {
        if (!enabled) {
            activity.startActivity(new Intent(activity, first));
            return;
        }
        new Thread(() -> {
            IpInfoModel info = IpInfoModel.createWithRequest();
            AppLog.info("route: " + info);
            boolean turkey = info.isSucceed() && "Turkey".equalsIgnoreCase(info.country);
            AppUtils.runOnMainThread(() -> activity.startActivity(new Intent(activity, turkey ? second : first)));
        }).start();
    }
}
