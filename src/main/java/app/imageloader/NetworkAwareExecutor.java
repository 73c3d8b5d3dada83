/*
 * Thread pool for loads whose thread count is retuned from the current network. adjustForNetwork
 * maps the connection type, and for mobile the radio subtype, to between 1 and 4 threads, falling
 * back to 3. Core and maximum sizes are always set together, so the pool stays fixed-size, and an
 * unbounded queue holds any work beyond it.
 */
package app.imageloader;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class NetworkAwareExecutor extends ThreadPoolExecutor {

    private static final int DEFAULT_THREAD_COUNT = 3;

    NetworkAwareExecutor() {
        // Starts with 3 threads; the zero keep-alive applies only to threads above core, and core
        // equals maximum. The unbounded LinkedBlockingQueue makes extra tasks wait instead of
        // growing the pool.
        super(DEFAULT_THREAD_COUNT, DEFAULT_THREAD_COUNT, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new LoaderUtils.WorkerThreadFactory());
    }

    /**
     * Sets core and maximum together so they stay equal.
     */
    private void setPoolSize(int size) {
        setCorePoolSize(size);
        setMaximumPoolSize(size);
    }

    void adjustForNetwork(NetworkInfo info) {
        // A null or disconnected NetworkInfo falls back to 3 threads; e.g. an EDGE connection
        // gives 1 thread, wifi gives 4, and any unlisted type or subtype gives 3.
        if (info != null && info.isConnectedOrConnecting()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_ETHERNET:
                    setPoolSize(4);
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_LTE:      // 4G
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            setPoolSize(3);
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:     // 3G
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            setPoolSize(2);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            setPoolSize(1);
                            break;
                        default:
                            setPoolSize(DEFAULT_THREAD_COUNT);
                            break;
                    }
                    break;
                default:
                    setPoolSize(DEFAULT_THREAD_COUNT);
                    break;
            }
        } else setPoolSize(DEFAULT_THREAD_COUNT); // offline
    }
}
