/*
 * Stand-in for the Bluetooth barcode scanner and the vendor's link to it (a device that can't be
 * had here). One object is the SDK's API (no parent) or one scanner (with the API as parent).
 * It answers requests from the scanner's own state: its configuration ("SerialPorts"), sound
 * setting, soft-scan mode and data confirmations. A run hands it a scanner arriving or leaving,
 * or a decoded code, with arrive, leave and decode; the API reports them as events, which the SDK
 * takes with a(g[], long).
 */
package app.cache;

import com.BelvoMex.ScanAPI.a_2;
import com.BelvoMex.ScanAPI.g;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultSymbology implements a_2 {
    private static final String GUID = "stand-in-scanner";
    private static final List<DefaultSymbology> openApis = new ArrayList<DefaultSymbology>();
    private static final Map<String, String> configuration = new HashMap<String, String>();
    private static String scannerName;
    private static char[] soundConfig = {3, 200, 100};
    private static char softScanStatus = 2;
    private static int confirmations;

    static {
        configuration.put("SerialPorts", "server:COM1");
    }

    private final a_2 parent;
    private final ArrayDeque<g> events = new ArrayDeque<g>();
    private boolean open;

    public DefaultSymbology() {
        this(null);
    }

    public DefaultSymbology(a_2 parent) {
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

    /** The scanner's setting under this name. */
    public static synchronized String configuration(String name) {
        return configuration.get(name);
    }

    /** Opens the API, or the scanner with this guid. */
    @Override
    public long a(String name) {
        synchronized (DefaultSymbology.class) {
            if (parent != null) {
                if (scannerName == null || !GUID.equals(name)) {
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
            return 0;
        }
    }

    /** Closes. */
    @Override
    public long a() {
        synchronized (DefaultSymbology.class) {
            open = false;
            openApis.remove(this);
            events.clear();
            return 0;
        }
    }

    /** Reads the property the packet names. */
    @Override
    public long a(g packet) {
        synchronized (DefaultSymbology.class) {
            DefaultScanPacket request = (DefaultScanPacket) packet;
            long result = 0;
            if (!open) {
                result = -19;
            } else if (packet.getMessage().b() == DefaultScanPacket.CONFIGURATION) {
                String value = configuration.get(packet.a().getString().getValue());
                if (value == null) {
                    result = -18;
                } else {
                    packet.a().getString().setValue(value);
                }
            } else if (packet.getMessage().b() == DefaultScanPacket.SOUND_CONFIG && parent != null) {
                char[] reply = {0, 1, 0, soundConfig[0], soundConfig[1], soundConfig[2]};
                packet.a().getArray().a(reply, reply.length);
            } else if (packet.getMessage().b() == DefaultScanPacket.SOFTSCAN_STATUS) {
                packet.a().a(softScanStatus);
            } else {
                result = -15;
            }
            request.result(result);
            return result;
        }
    }

    /** Writes the property the packet names. */
    @Override
    public long c(g packet) {
        synchronized (DefaultSymbology.class) {
            DefaultScanPacket request = (DefaultScanPacket) packet;
            long result = 0;
            int id = packet.getMessage().b();
            if (!open) {
                result = -19;
            } else if (id == DefaultScanPacket.CONFIGURATION) {
                configuration.put(packet.a().getString().getValue(), String.valueOf(packet.a().a()));
            } else if (id == DefaultScanPacket.SOUND_CONFIG && parent != null) {
                char[] value = packet.a().getArray().getValue();
                if (value.length < 3 || value[0] < 1 || value[0] > 3) {
                    result = -18;
                } else {
                    soundConfig = value.clone();
                }
            } else if (id == DefaultScanPacket.DATA_CONFIRMATION && parent != null) {
                confirmations++;
            } else if (id == DefaultScanPacket.SOFTSCAN_STATUS) {
                softScanStatus = packet.a().c();
            } else if (id == DefaultScanPacket.TRIGGER) {
                result = softScanStatus != 0 ? 0 : -16;
            } else if (id != DefaultScanPacket.OVERLAY_VIEW) {
                result = -15;
            }
            request.result(result);
            return result;
        }
    }

    /** Takes the next event: 0 with packets[0] set, or 1 when there is none. */
    @Override
    public long a(g[] packets, long timeout) {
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
    public long b(g packet) {
        return 0;
    }
}
