// Stand-in for the car's HiCar host (the head unit side): it offers the card service the app's
// HiCar SDK binds to, records every call it is sent, answers queries from the car state it holds,
// pushes car events to the app, and binds the app's car operation service to call into it.
package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.huawei.hicarsdk.ICarCallback;
import com.huawei.hicarsdk.connect.ICardService;
import com.huawei.hicarsdk.controller.ICarOperation;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiCarHost {
    /** One call the app sent: its method and bundle. */
    public static final class Call {
        public final String method;
        public final Bundle data;

        Call(String method, Bundle data) {
            this.method = method;
            this.data = data;
        }
    }

    private final Application mApp;
    private final List<Call> mCalls = new ArrayList<>();
    /** Answers to "query" calls by capability name; other capabilities answer errorCode 0 only. */
    private final Map<String, Bundle> mState = new HashMap<>();
    private ICarCallback mAppEvents;
    private ICarCallback mPluginCallback;
    private ICarOperation mCarService;

    private final ICardService.Stub mCardService = new ICardService.Stub() {
        @Override
        public Bundle call(String method, Bundle data) {
            mCalls.add(new Call(method, data));
            ICarCallback events = ICarCallback.Stub.asInterface(data.getBinder("eventCallback"));
            if (events != null) mAppEvents = events;
            Bundle reply = new Bundle();
            reply.putInt("errorCode", 0);
            if ("query".equals(method)) {
                Bundle state = mState.get(data.getString("capability"));
                if (state != null) reply.putAll(state);
            } else if ("registerCallback".equals(method)) {
                mPluginCallback = ICarCallback.Stub.asInterface(data.getBinder("callback"));
                Bundle init = new Bundle();
                init.putInt("errorCode", 0);
                callPlugin("PluginInitResult", init);
            }
            return reply;
        }
    };

    private HiCarHost(Application app) {
        mApp = app;
    }

    /** Starts the host: HiCar counts as running and its card service can be bound. */
    public static HiCarHost start(Application app) {
        HiCarHost host = new HiCarHost(app);
        Settings.Global.putInt(app.getContentResolver(), "hicar_running_status", 1);
        Intent intent = new Intent(ICardService.ACTION).setPackage(ICardService.PACKAGE);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(ICardService.PACKAGE, "host.HiCarHost"), host.mCardService);
        return host;
    }

    public List<Call> getCalls() {
        return mCalls;
    }

    /** The state the host reports for a capability when the app queries it. */
    public void setState(String capability, Bundle state) {
        mState.put(capability, state);
    }

    /** Pushes a change of a capability to the app's listener. */
    public void sendEvent(String capability, Bundle event) throws RemoteException {
        Bundle data = new Bundle(event);
        data.putString("capability", capability);
        mAppEvents.callBack("HiCarEventChange", data);
    }

    /** Calls the callback a plugin registered, as the car does. */
    public void callPlugin(String action, Bundle data) {
        if (mPluginCallback == null) return;
        try {
            mPluginCallback.callBack(action, data);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Binds the app's car operation service as the car does. */
    public void bindCarService(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(mApp, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        IBinder binder = service.onBind(intent);
        mCarService = ICarOperation.Stub.asInterface(binder);
        if (mCarService == null) throw new IllegalStateException("not a car operation service: " + serviceClass);
    }

    /** A tap on the app's shortcut on the car screen. */
    public Bundle sendAction(String action) {
        Bundle data = new Bundle();
        data.putString("atomCapabilityAction", action);
        return mCarService.call("callBackApp", data);
    }
}
