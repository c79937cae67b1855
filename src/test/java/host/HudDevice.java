// Stand-in for a device: the BLE head-up display.
//
// Through Robolectric's BLE shadows it advertises under a name the app scans for (LE scan result),
// accepts the GATT connection, offers the notify characteristic the app subscribes to, and sends
// its frames ('R' 'd', 16-bit checksum, function, sub-function, payload, Base64 inside ^...$) as
// notifications of 20 bytes at most. The app's requests to it are written with UUIDs the code
// withholds, so they never arrive here; a test plays the link for them with answerId() and
// answerVersion(), the answers the HUD gives to the id and version requests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class HudDevice {

    public static final UUID SERVICE = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String name;
    private final String mac;
    private final String serialNumber;
    private final int versionMajor;
    private final int versionMinor;
    private final int deviceType;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    public HudDevice(Application app, String name, String mac, String serialNumber, int versionMajor,
            int versionMinor, int deviceType) {
        this.name = name;
        this.mac = mac;
        this.serialNumber = serialNumber;
        this.versionMajor = versionMajor;
        this.versionMinor = versionMinor;
        this.deviceType = deviceType;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos()));
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /** The link the app opened, null before it connects. */
    public BluetoothGatt getGatt() {
        return gatt;
    }

    /** Whether the app has switched on notifications of the HUD's characteristic. */
    public boolean isNotifying() {
        BluetoothGattDescriptor descriptor = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG);
        return gatt != null && shadowOf(gatt).isConnected() && descriptor != null
                && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private void onConnect(BluetoothGatt newGatt) {
        // the callback is set once connectGatt returns: accept the link on the next turn
        new Handler(Looper.getMainLooper()).post(() -> {
            gatt = newGatt;
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            shadowOf(gatt).notifyConnection(mac);
        });
    }

    /** The HUD drops the link (switched off, out of range). */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    /** Answer to the id request: CC 12 and the 12-byte serial number. */
    public void answerId() {
        byte[] id = Arrays.copyOf(serialNumber.getBytes(StandardCharsets.US_ASCII), 12);
        send(frame(0xCC, 12, id));
    }

    /** Answer to the version request: CB 03, major, minor, device type (padded as the HUD sends it). */
    public void answerVersion() {
        send(frame(0xCB, 3, new byte[]{(byte) versionMajor, (byte) versionMinor, (byte) deviceType, 0, 0, 0}));
    }

    /** Answer to the upgrade status request: CB 08, the firmware version it caches and the packet it reached. */
    public void answerUpgradeCache(int cachedMajor, int cachedMinor, int packetIndex) {
        send(frame(0xCB, 8, new byte[]{(byte) cachedMajor, (byte) cachedMinor, 0, 0, 0, 0, 0,
                (byte) (packetIndex >> 24), (byte) (packetIndex >> 16), (byte) (packetIndex >> 8), (byte) packetIndex}));
    }

    /** Answer to the upgrade start: CB 0B 01. */
    public void answerUpgradeStarted() {
        send(frame(0xCB, 0x0B, new byte[]{1, 0, 0, 0, 0}));
    }

    /** Acknowledges an upgrade packet: CB 0B 06. */
    public void answerPacket() {
        send(frame(0xCB, 0x0B, new byte[]{6, 0, 0, 0, 0}));
    }

    /** Result of checking the received firmware: CB 04, 1 when it is good. */
    public void answerUpgradeResult(int status) {
        send(frame(0xCB, 4, new byte[]{(byte) status, 0, 0, 0, 0}));
    }

    /** The HUD frame: 'R' 'd', checksum16 over all bytes with [2..3] zero, function, sub, payload, as ^Base64$. */
    public static byte[] frame(int function, int sub, byte[] payload) {
        byte[] raw = new byte[6 + payload.length];
        raw[0] = 'R';
        raw[1] = 'd';
        raw[4] = (byte) function;
        raw[5] = (byte) sub;
        System.arraycopy(payload, 0, raw, 6, payload.length);
        int sum = 0;
        for (byte b : raw) {
            sum += b & 0xFF;
        }
        raw[2] = (byte) (sum >> 8);
        raw[3] = (byte) sum;
        return ("^" + Base64.encodeToString(raw, Base64.NO_WRAP) + "$").getBytes(StandardCharsets.US_ASCII);
    }

    /** Sends bytes to the app as notifications of 20 bytes at most. */
    public void send(byte[] data) {
        if (!isNotifying()) {
            throw new IllegalStateException("the app has not switched on notifications");
        }
        for (int start = 0; start < data.length; start += 20) {
            byte[] part = Arrays.copyOfRange(data, start, Math.min(data.length, start + 20));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, part);
        }
    }
}
