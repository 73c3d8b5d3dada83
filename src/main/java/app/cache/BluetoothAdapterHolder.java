package app.cache;

import android.bluetooth.BluetoothAdapter;

class BluetoothAdapterHolder {
    static BluetoothAdapter adapter;

    /**
     * Initialize Bluetooth Adapter.
     */
    public static synchronized void initAdapter()
	{
        /*
         * If no adapter is set yet, fetch it on a separate thread
         * and wait until that thread has set it.
         */
        final boolean[] lock = new boolean[]{false};
        // Without an adapter, the caller blocks until the daemon sets it.
        if (BluetoothAdapterHolder.adapter == null)
        {
            new AdapterDaemon(lock).start();

            synchronized(lock)
            {
                // Checking the flag first avoids waiting forever if the daemon has already
                // notified.
                if(!lock[0])
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
	}
}
