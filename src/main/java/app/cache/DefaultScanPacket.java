/*
 * Implements the SDK's ScanObject as a plain holder: a Message for the id, result, device and
 * event, and a Property for a request's value. ScanApiHelper builds one packet per request with
 * the setters below, which return this so calls chain. It hands the packet to a device's
 * getProperty or setProperty, then reads the result and property back from the same object. The
 * Property's string and array holders are created once per packet and changed in place.
 */
package app.cache;

import com.BelvoMex.ScanAPI.DecodedData;
import com.BelvoMex.ScanAPI.ScanArray;
import com.BelvoMex.ScanAPI.ScanDevice;
import com.BelvoMex.ScanAPI.ScanEvent;
import com.BelvoMex.ScanAPI.ScanMessage;
import com.BelvoMex.ScanAPI.ScanObject;
import com.BelvoMex.ScanAPI.ScanProperty;
import com.BelvoMex.ScanAPI.ScanString;

/**
 * A scan object: a message (what it is about, its result, the device it comes from, an event)
 * and a property (a value of one of several kinds). A request carries a property id; the answer
 * fills the result and the property.
 */
public class DefaultScanPacket implements ScanObject {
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

    /**
     * Both parts are created with the packet and never replaced, so getMessage and getProperty
     * always return the same objects.
     */
    private final Message message = new Message();
    private final Property property = new Property();

    @Override
    public ScanMessage getMessage() {
        return message;
    }

    @Override
    public ScanProperty getProperty() {
        return property;
    }

    /**
     * Sets the message id. ScanApiHelper puts a property id such as CONFIGURATION here for
     * requests, while events use the message ids above.
     */
    public DefaultScanPacket id(int id) {
        message.id = id;
        return this;
    }

    public DefaultScanPacket result(long result) {
        message.result = result;
        return this;
    }

    /**
     * Sets name, guid and device together; ScanApiHelper matches a removal to its scanner by this
     * guid.
     */
    public DefaultScanPacket device(String name, String guid, ScanDevice device) {
        message.deviceName = name;
        message.deviceGuid = guid;
        message.device = device;
        return this;
    }

    public DefaultScanPacket type(long deviceType) {
        message.deviceType = deviceType;
        return this;
    }

    /**
     * Replaces any earlier event; the data array is kept as given, not copied.
     */
    public DefaultScanPacket event(int id, String symbology, char[] data) {
        message.event = new Event(id, new Decoded(symbology, data));
        return this;
    }

    /**
     * The fields are package-private so the packet's setters can write them; through the interface
     * they can only be read.
     */
    static class Message implements ScanMessage {
        int id;
        long result;
        String deviceName;
        String deviceGuid;
        long deviceType;
        ScanDevice device;
        ScanEvent event;

        @Override
        public String getDeviceName() {
            return deviceName;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public long getDeviceType() {
            return deviceType;
        }

        @Override
        public String getDeviceGuid() {
            return deviceGuid;
        }

        @Override
        public ScanEvent getEvent() {
            return event;
        }

        @Override
        public long getResult() {
            return result;
        }

        @Override
        public ScanDevice getDevice() {
            return device;
        }
    }

    static class Property implements ScanProperty {
        private int type;
        private Object object;
        /**
         * Holds the byte-sized value that soft-scan status and trigger requests carry, stored as a
         * char.
         */
        private char byteValue;
        private int intValue;
        private long longValue;
        private final Str string = new Str();
        private final CharArray array = new CharArray();

        /**
         * Writes the same field as setObject, so the two calls are interchangeable and the last
         * one wins.
         */
        @Override
        public void setValue(Object value) {
            object = value;
        }

        @Override
        public int getInt() {
            return intValue;
        }

        @Override
        public void setType(int kind) {
            type = kind;
        }

        @Override
        public ScanString getString() {
            return string;
        }

        @Override
        public ScanArray getArray() {
            return array;
        }

        @Override
        public char getByte() {
            return byteValue;
        }

        @Override
        public void setObject(Object object) {
            this.object = object;
        }

        @Override
        public Object getObject() {
            return object;
        }

        @Override
        public void setByte(char value) {
            byteValue = value;
        }

        @Override
        public void setInt(int value) {
            intValue = value;
        }

        @Override
        public void setLong(long value) {
            longValue = value;
        }
    }

    static class Str implements ScanString {
        /**
         * Starts empty rather than null, so getValue on a fresh packet gives "".
         */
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

    static class CharArray implements ScanArray {
        /**
         * Starts as an empty array, so getLength is 0 until setValue is called.
         */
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
        public void setValue(char[] buffer, int length) {
            value = java.util.Arrays.copyOf(buffer, length);
        }
    }

    static class Event implements ScanEvent {
        private final int id;
        private final DecodedData data;

        Event(int id, DecodedData data) {
            this.id = id;
            this.data = data;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public DecodedData getDecodedData() {
            return data;
        }
    }

    static class Decoded implements DecodedData {
        private final String symbology;
        private final char[] data;

        Decoded(String symbology, char[] data) {
            this.symbology = symbology;
            this.data = data;
        }

        /**
         * The id is the name's hashCode, so equal names give equal ids; a null name throws
         * NullPointerException here.
         */
        @Override
        public int getSymbologyId() {
            return symbology.hashCode();
        }

        @Override
        public String getSymbologyName() {
            return symbology;
        }

        @Override
        public char[] getData() {
            // Returns the array passed to the constructor itself, so a caller that edits it
            // changes the event's data.
            return data;
        }
    }
}
