/**
 * Stand-in for the Bluetooth smart guitar (a guitar with lights on its frets), a device of the host that can't
 * be had here, played with Robolectric's Bluetooth shadows: it advertises to running scans, takes the GATT
 * connection the app asks for with its light service (FFE0, characteristic FFE1), and keeps what the app writes
 * to it. Old-protocol light frames are 48 bytes: the next beat's set, then the current beat's; per set 4 bytes
 * a string (strings 0-5), fret 0 in the highest bit.
 */
package com.evtania.guitar.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import org.cocos2dx.util.BlueToothControllGame;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class FakeGuitar {
    public static final String MAC = "00:11:22:33:44:55";
    public static final int FRAME = 48;
    public final BluetoothDevice device;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final int linksBefore;

    public FakeGuitar(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        linksBefore = shadowOf(device).getBluetoothGatts().size();
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService lights = new BluetoothGattService(BlueToothControllGame.UUID_SERVICE,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            lights.addCharacteristic(new BluetoothGattCharacteristic(BlueToothControllGame.UUID_NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(lights);
            shadowOf(gatt).setGattCallback(new Receiver(shadowOf(gatt).getGattCallback()));
        });
    }

    /** Sends its advertisement to the scans running now. */
    public void advertise() {
        ScanResult ad = new ScanResult(device, null, -40, 0);
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())
            scan.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ad);
    }

    /** Whether the app asked for a link since this guitar was switched on. */
    public boolean asked() {
        return shadowOf(device).getBluetoothGatts().size() > linksBefore;
    }

    /** Completes the link the app asked for. */
    public void accept() {
        List<BluetoothGatt> links = shadowOf(device).getBluetoothGatts();
        BluetoothGatt link = links.get(links.size() - 1);
        shadowOf(link).getGattCallback().onConnectionStateChange(link, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The whole frames received so far. */
    public synchronized List<byte[]> frames() {
        byte[] all = received.toByteArray();
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i + FRAME <= all.length; i += FRAME) out.add(Arrays.copyOfRange(all, i, i + FRAME));
        return out;
    }

    /** The last whole frame received, or null. */
    public byte[] lastFrame() {
        List<byte[]> all = frames();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Whether a frame lights the string at the fret, in the current beat's set or the next one's. */
    public static boolean lit(byte[] frame, boolean current, int string, int fret) {
        int at = (current ? 24 : 0) + string * 4;
        int bits = (frame[at] & 0xff) << 24 | (frame[at + 1] & 0xff) << 16 | (frame[at + 2] & 0xff) << 8 | frame[at + 3] & 0xff;
        return (bits >>> (31 - fret) & 1) == 1;
    }

    /** The lit (string, fret) pairs of a set. */
    public static List<String> lights(byte[] frame, boolean current) {
        List<String> out = new ArrayList<>();
        for (int s = 0; s < 6; s++)
            for (int f = 0; f < 25; f++)
                if (lit(frame, current, s, f)) out.add(s + "/" + f);
        return out;
    }

    private class Receiver extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Receiver(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            synchronized (FakeGuitar.this) {
                received.write(c.getValue(), 0, c.getValue().length);
            }
            app.onCharacteristicWrite(gatt, c, status);
        }
    }
}
