/*
 * Plain mutable record of a value, an integer kind, an enabled flag and a delay in milliseconds,
 * with no validation or synchronization on any setter.
 */
package app.cache;

class StateHolder {
    /**
     * The value held
     */
    Object value;

    /**
     * The kind of value
     */
    int kind;

    boolean enabled;

    long delay;

    /**
     * Defaults: no value, kind 1, disabled and zero delay until the setters change them.
     */
    public StateHolder () {
        this.value = null;
        this.kind = 1;
        this.enabled = false;
        delay = 0;
    }

    public Object getValue()
    {
        return value;
    }

    void setKind(int kind)
    {
        this.kind = kind;
    }

    public void setDelay(long delayInMilliseconds)
    {
        delay = delayInMilliseconds;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public void setEnabled (boolean enabled)
    {
        this.enabled = enabled;
    }

    public int getKind()
    {
        return kind;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public long getDelay()
    {
        return delay;
    }
}
