/*
 * Stand-in for the Bluetooth barcode scanner and the vendor's link to it (a device that can't be
 * had here). One object is the SDK's API (no parent) or one scanner (with the API as parent).
 * It answers requests from the scanner's own state: its configuration ("SerialPorts"), sound
 * setting, soft-scan mode, triggers and data confirmations. Turning soft scan on (status 0) brings
 * the soft-scan scanner (the phone's camera) as a scanner arrives; turning it off takes it away;
 * a trigger is accepted while it is on. A run hands it a scanner arriving or leaving,
 * or a decoded code, with arrive, leave and decode; the API reports them as events, which the SDK
 * takes with waitForScanObject.
 */
package app.cache;

import com.BelvoMex.ScanAPI.ScanApi;
import com.BelvoMex.ScanAPI.ScanObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultSymbology implements ScanApi {
    private static final String GUID = "stand-in-scanner";
    private static final String SOFTSCAN_GUID = "stand-in-softscan";
    private static final List<DefaultSymbology> openApis = new ArrayList<DefaultSymbology>();
    private static final Map<String, String> configuration = new HashMap<String, String>();
    private static String scannerName;
    private static char[] soundConfig = {3, 200, 100};
    private static char softScanStatus = 2;
    private static int confirmations;
    private static int triggers;

    static {
        configuration.put("SerialPorts", "server:COM1");
    }

    private final ScanApi parent;
    private final ArrayDeque<ScanObject> events = new ArrayDeque<ScanObject>();
    private boolean open;

    public DefaultSymbology() {
        this(null);
    }

    public DefaultSymbology(ScanApi parent) {
        this.parent = parent;
    }

    /** A scanner with this name connects. */
    public static synchronized void arrive(String name) {
        scannerName = name;
        for (DefaultSymbology api : openApis) {
            api.events.add(new DefaultScanPacket().id(DefaultScanPacket.DEVICE_ARRIVAL).device(name, GUID, null));
        }
    }

    /** The connected scanner goes away. */
    public static synchronized void leave() {
        for (DefaultSymbology api : openApis) {
            api.events.add(new DefaultScanPacket().id(DefaultScanPacket.DEVICE_REMOVAL).device(scannerName, GUID, null));
        }
        scannerName = null;
    }

    /** The connected scanner reads a code. */
    public static synchronized void decode(String code) {
        for (DefaultSymbology api : openApis) {
            api.events.add(new DefaultScanPacket().id(DefaultScanPacket.DEVICE_EVENT)
                    .device(scannerName, GUID, null).event(1, "Code 128", code.toCharArray()));
        }
    }

    /** How many data confirmations the scanner has been sent. */
    public static synchronized int confirmations() {
        return confirmations;
    }

    /** How many soft-scan triggers the scanner has accepted. */
    public static synchronized int triggers() {
        return triggers;
    }

    /** The soft-scan scanner arriving or leaving. */
    private static DefaultScanPacket softScanner(int id) {
        return new DefaultScanPacket().id(id).device("SoftScan", SOFTSCAN_GUID, null).type(DefaultScanPacket.DEVICE_TYPE_SOFTSCAN);
    }

    /** The scanner's setting under this name. */
    public static synchronized String configuration(String name) {
        return configuration.get(name);
    }

    /** Opens the API, or the scanner with this guid. */
    @Override
    public long open(String name) {
        synchronized (DefaultSymbology.class) {
            if (parent != null) {
                if (GUID.equals(name) ? scannerName == null : !(SOFTSCAN_GUID.equals(name) && softScanStatus == 0)) {
                    return -19;
                }
                open = true;
                return 0;
            }
            open = true;
            openApis.add(this);
            if (scannerName != null) {
                events.add(new DefaultScanPacket().id(DefaultScanPacket.DEVICE_ARRIVAL).device(scannerName, GUID, null));
            }
            if (softScanStatus == 0) {
                events.add(softScanner(DefaultScanPacket.DEVICE_ARRIVAL));
            }
            return 0;
        }
    }

    /** Closes. */
    @Override
    public long close() {
        synchronized (DefaultSymbology.class) {
            open = false;
            openApis.remove(this);
            events.clear();
            return 0;
        }
    }

    /** Reads the property the packet names. */
    @Override
    public long getProperty(ScanObject packet) {
        synchronized (DefaultSymbology.class) {
            DefaultScanPacket request = (DefaultScanPacket) packet;
            long result = 0;
            if (!open) {
                result = -19;
            } else if (packet.getMessage().getId() == DefaultScanPacket.CONFIGURATION) {
                String value = configuration.get(packet.getProperty().getString().getValue());
                if (value == null) {
                    result = -18;
                } else {
                    packet.getProperty().getString().setValue(value);
                }
            } else if (packet.getMessage().getId() == DefaultScanPacket.SOUND_CONFIG && parent != null) {
                char[] reply = {0, 1, 0, soundConfig[0], soundConfig[1], soundConfig[2]};
                packet.getProperty().getArray().setValue(reply, reply.length);
            } else if (packet.getMessage().getId() == DefaultScanPacket.SOFTSCAN_STATUS) {
                packet.getProperty().setByte(softScanStatus);
            } else {
                result = -15;
            }
            request.result(result);
            return result;
        }
    }

    /** Writes the property the packet names. */
    @Override
    public long setProperty(ScanObject packet) {
        synchronized (DefaultSymbology.class) {
            DefaultScanPacket request = (DefaultScanPacket) packet;
            long result = 0;
            int id = packet.getMessage().getId();
            if (!open) {
                result = -19;
            } else if (id == DefaultScanPacket.CONFIGURATION && packet.getProperty().getObject() == null) {
                result = -18;
            } else if (id == DefaultScanPacket.CONFIGURATION) {
                configuration.put(packet.getProperty().getString().getValue(), String.valueOf(packet.getProperty().getObject()));
            } else if (id == DefaultScanPacket.SOUND_CONFIG && parent != null) {
                char[] value = packet.getProperty().getArray().getValue();
                if (value.length < 3 || value[0] < 1 || value[0] > 3) {
                    result = -18;
                } else {
                    soundConfig = value.clone();
                }
            } else if (id == DefaultScanPacket.DATA_CONFIRMATION && parent != null) {
                confirmations++;
            } else if (id == DefaultScanPacket.SOFTSCAN_STATUS) {
                char status = packet.getProperty().getByte();
                if ((status == 0) != (softScanStatus == 0)) {
                    for (DefaultSymbology api : openApis) {
                        api.events.add(softScanner(status == 0 ? DefaultScanPacket.DEVICE_ARRIVAL : DefaultScanPacket.DEVICE_REMOVAL));
                    }
                }
                softScanStatus = status;
            } else if (id == DefaultScanPacket.TRIGGER) {
                result = softScanStatus == 0 ? 0 : -16;
                triggers += result == 0 ? 1 : 0;
            } else if (id != DefaultScanPacket.OVERLAY_VIEW) {
                result = -15;
            }
            request.result(result);
            return result;
        }
    }

    /** Takes the next event: 0 with packets[0] set, or 1 when there is none. */
    @Override
    public long waitForScanObject(ScanObject[] packets, long timeout) {
        synchronized (DefaultSymbology.class) {
            if (events.isEmpty()) {
                return 1;
            }
            packets[0] = events.poll();
            return 0;
        }
    }

    /** Releases a packet. */
    @Override
    public long releaseScanObject(ScanObject packet) {
        return 0;
    }
}
