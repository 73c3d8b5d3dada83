package app.cache;

import com.BelvoMex.ScanAPI.b_2;
import com.BelvoMex.ScanAPI.c_2;
import com.BelvoMex.ScanAPI.d_2;
import com.BelvoMex.ScanAPI.e;
import com.BelvoMex.ScanAPI.f;
import com.BelvoMex.ScanAPI.g;
import com.BelvoMex.ScanAPI.h;
import com.BelvoMex.ScanAPI.i;

/**
 * A scan object: a message (what it is about, its result, the device it comes from, an event)
 * and a property (a value of one of several kinds). A request carries a property id; the answer
 * fills the result and the property.
 */
public class DefaultScanPacket implements g {
    /** Message ids: a scanner arrived, a scanner left, a scanner's event (such as decoded data). */
    public static final int DEVICE_ARRIVAL = 1;
    public static final int DEVICE_REMOVAL = 2;
    public static final int DEVICE_EVENT = 3;

    /** The device type of the soft-scan scanner (the phone's camera). */
    public static final long DEVICE_TYPE_SOFTSCAN = 1;

    /** Property ids of the requests. */
    public static final int CONFIGURATION = 100;
    public static final int SOUND_CONFIG = 101;
    public static final int SOFTSCAN_STATUS = 102;
    public static final int TRIGGER = 103;
    public static final int OVERLAY_VIEW = 104;
    public static final int DATA_CONFIRMATION = 105;

    private final Message message = new Message();
    private final Property property = new Property();

    @Override
    public f getMessage() {
        return message;
    }

    @Override
    public h a() {
        return property;
    }

    public DefaultScanPacket id(int id) {
        message.id = id;
        return this;
    }

    public DefaultScanPacket result(long result) {
        message.result = result;
        return this;
    }

    public DefaultScanPacket device(String name, String guid, d_2 device) {
        message.deviceName = name;
        message.deviceGuid = guid;
        message.device = device;
        return this;
    }

    public DefaultScanPacket type(long deviceType) {
        message.deviceType = deviceType;
        return this;
    }

    public DefaultScanPacket event(int id, String symbology, char[] data) {
        message.event = new Event(id, new Decoded(symbology, data));
        return this;
    }

    static class Message implements f {
        int id;
        long result;
        String deviceName;
        String deviceGuid;
        long deviceType;
        d_2 device;
        e event;

        @Override
        public String d() {
            return deviceName;
        }

        @Override
        public int b() {
            return id;
        }

        @Override
        public long f() {
            return deviceType;
        }

        @Override
        public String e() {
            return deviceGuid;
        }

        @Override
        public e c() {
            return event;
        }

        @Override
        public long getResult() {
            return result;
        }

        @Override
        public d_2 a() {
            return device;
        }
    }

    static class Property implements h {
        private int type;
        private Object object;
        private char byteValue;
        private int intValue;
        private long longValue;
        private final Str string = new Str();
        private final CharArray array = new CharArray();

        @Override
        public void a(Object value) {
            object = value;
        }

        @Override
        public int b() {
            return intValue;
        }

        @Override
        public void setType(int kind) {
            type = kind;
        }

        @Override
        public i getString() {
            return string;
        }

        @Override
        public b_2 getArray() {
            return array;
        }

        @Override
        public char c() {
            return byteValue;
        }

        @Override
        public void setObject(Object object) {
            this.object = object;
        }

        @Override
        public Object a() {
            return object;
        }

        @Override
        public void a(char value) {
            byteValue = value;
        }

        @Override
        public void a(int value) {
            intValue = value;
        }

        @Override
        public void a(long value) {
            longValue = value;
        }
    }

    static class Str implements i {
        private String value = "";

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public void setValue(String string) {
            value = string;
        }
    }

    static class CharArray implements b_2 {
        private char[] value = new char[0];

        @Override
        public char[] getValue() {
            return value;
        }

        @Override
        public int getLength() {
            return value.length;
        }

        @Override
        public void a(char[] buffer, int length) {
            value = java.util.Arrays.copyOf(buffer, length);
        }
    }

    static class Event implements e {
        private final int id;
        private final c_2 data;

        Event(int id, c_2 data) {
            this.id = id;
            this.data = data;
        }

        @Override
        public int b() {
            return id;
        }

        @Override
        public c_2 c() {
            return data;
        }
    }

    static class Decoded implements c_2 {
        private final String symbology;
        private final char[] data;

        Decoded(String symbology, char[] data) {
            this.symbology = symbology;
            this.data = data;
        }

        @Override
        public int b() {
            return symbology.hashCode();
        }

        @Override
        public String a() {
            return symbology;
        }

        @Override
        public char[] getData() {
            return data;
        }
    }
}
