/*
 * Stand-in for the browser helper library's delegation service, which the browser binds to;
 * that library is served by no registry reached here.
 */
package delegation;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import handler.DelegationHandler;

import java.util.ArrayList;
import java.util.List;

public class DelegationBaseService extends Service {
    private final List<DelegationHandler> handlers = new ArrayList<>();
    private final Binder binder = new Binder();

    public void registerHandler(DelegationHandler handler) {
        handlers.add(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
