/*
 * Checks pieces of the scanner SDK. Each class's built-in self test must return true, a file read
 * must report how many bytes it got, and a zero-length wait on an event must return at once.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The scanner SDK's building blocks, through their own self-tests and the slips mended in them. */
@RunWith(RobolectricTestRunner.class)
public class ScanSdkInternalsTest {

    @Test
    public void selfTestsPass() {
        assertTrue(SktList.runSelfTest());
        assertTrue(SyncEvent.runSelfTest());
        assertTrue(CharBufferCache.selfTest());
        assertTrue(GuidGenerator.runSelfTest());
        assertTrue(MutexLock.selfTest());
    }

    @Test
    public void aFileReadReportsTheBytesRead() throws Exception {
        File file = File.createTempFile("skt", ".bin");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        SktFile skt = new SktFile();
        // Zero is the success code for both open and read.
        assertEquals(0, skt.open(file.getPath(), 0));
        long[] read = new long[1];
        assertEquals(0, skt.read(new byte[10], 10, read));
        // The call asks for 10 bytes but the file holds 3, so read[0] ends at 3.
        assertEquals(3, read[0]);
    }

    @Test
    public void aZeroWaitOnAnUnsignalledEventTimesOut() {
        SyncEvent event = new SyncEvent();
        event.create(true, false);
        // 1 means the wait timed out because nothing had signalled the event; after set() the same
        // wait returns 0.
        assertEquals(1, event.waitFor(0));
        event.set();
        assertEquals(0, event.waitFor(0));
    }
}
