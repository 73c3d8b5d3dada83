/*
 * Abstract base for a codec. Subclasses supply encode and decode into a char array at an offset,
 * process that reports through a Result, and reset. The base keeps a name, an enabled flag and
 * three SyncEvent instances, of which only the read and write ones have getters. finish and close
 * return 0 here and can be overridden.
 */
package app.cache;

abstract class Codec {

    protected boolean enabled = false;
    protected String name = null;
    protected SyncEvent readBuffer = new SyncEvent();
    protected SyncEvent writeBuffer = new SyncEvent();
    protected SyncEvent tempBuffer = new SyncEvent();

    /**
     * process fills this with input and output offsets, counts and flags, all held as longs.
     */
    static class Result {
        long inOffset;
        long outOffset;
        long inCount;
        long outCount;
        long flags;
    }

    public abstract long encode(char[] dst, int dstOff, int[] args);

    public abstract long decode(char[] dst, int dstOff, int[] args);

    public abstract long process(Result result);

    public abstract long reset();

    /**
     * Only subclasses can set the name; the 0 return matches the long status returned by the other
     * methods.
     */
    protected long setName(String name) {
        this.name = name;
        return (0);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public long finish() {
        return (0);
    }

    public SyncEvent getReadBuffer() {
        return readBuffer;
    }

    public SyncEvent getWriteBuffer() {
        return writeBuffer;
    }

    public long close() {
        return (0);
    }

}
