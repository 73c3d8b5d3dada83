package app.cache;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

/**
 * Thread that fetches the default Bluetooth adapter on its own Looper
 * and signals the waiting caller through the lock.
 */
final class AdapterDaemon extends Thread
{
    /**
     * Shared with the waiting initAdapter call. Element 0 becomes true once adapter is set.
     */
    final boolean[] lock;
    AdapterDaemon (boolean[] _lock)
    {
        this.lock = _lock;
    }
    @Override
    public void run()
    {
        setName("BluetoothAdapterDaemon");
        Looper.prepare();
        // Set before taking the monitor, so the waiter sees it after it reacquires lock.
        BluetoothAdapterHolder.adapter = BluetoothAdapter.getDefaultAdapter();
        synchronized (lock)
        {
            lock[0] = true;
            lock.notify();
        }
        // Blocks for the life of the thread, keeping its Looper running.
        Looper.loop();
    }
}
