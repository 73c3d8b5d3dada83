package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

/**
 * Wraps a NativeMutex. A null field means it was never created or has been released, and only
 * tryLock reports that state as an error.
 */
class MutexLock {
  private NativeMutex mutex;

  public
  MutexLock() {
  }

  /////////////////////////////////////////////////////////////////////
  // Method: SelfTest
  //
  // Returns: boolean; true = every check passed. Otherwise failure.
  //
  /////////////////////////////////////////////////////////////////////
  static boolean
  selfTest() {
    boolean mayProceed = true;
    long longResult;

    // Each step depends on the state the previous one left, so reordering changes the expected
    // codes.
    MutexLock mutex = new MutexLock();

    // Before create: tryLock should give an invalid state error.
    if (mayProceed) {
      longResult = mutex.tryLock();
      mayProceed = (longResult == -19L);
    }

    // Before create: status should succeed.
    if (mayProceed) {
      longResult = mutex.checkStatus();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // Mutex create should succeed.
    if (mayProceed) {
      longResult = mutex.create();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // Status of the unlocked mutex should fail.
    if (mayProceed) {
      longResult = mutex.checkStatus();
      mayProceed = (longResult == -5L);
    }

    // Status of the unlocked mutex should fail again.
    if (mayProceed) {
      longResult = mutex.checkStatus();
      mayProceed = (longResult == -5L);
    }

    // tryLock should succeed.
    if (mayProceed) {
      longResult = mutex.tryLock();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // Status of the locked mutex should succeed.
    if (mayProceed) {
      longResult = mutex.checkStatus();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // tryLock should succeed.
    if (mayProceed) {
      // Repeated tryLock on an instance that is already held is expected to succeed.
      longResult = mutex.tryLock();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // tryLock should succeed again.
    if (mayProceed) {
      longResult = mutex.tryLock();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // Status of the locked mutex should succeed.
    if (mayProceed) {
      longResult = mutex.checkStatus();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // Status of the locked mutex should succeed again.
    if (mayProceed) {
      longResult = mutex.checkStatus();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // Release should succeed.
    if (mayProceed) {
      longResult = mutex.release();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // Second release should also succeed.
    if (mayProceed) {
      longResult = mutex.release();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    // Back to Start State.

    // tryLock should give an invalid state error.
    if (mayProceed) {
      longResult = mutex.tryLock();
      mayProceed = (longResult == -19L);
    }

    // Status should succeed.
    if (mayProceed) {
      longResult = mutex.checkStatus();
      mayProceed = (longResult == 0x0000000000000000L);
    }

    return mayProceed;
  }

  public long
  release() {
    if (null != this.mutex) {
      this.mutex.close();
    }

    // Clearing the field makes release repeatable. A second call returns 0, and tryLock returns
    // -19 until create runs again.
    this.mutex = null;

    return 0;
  }

  public long
  create() {
    long result = 0;

    // Replaces any existing mutex without closing it, so pair each create with a release.
    this.mutex = new NativeMutex();

    if (LongChecks.isNonNegative(result)) {
      result = this.mutex.create(false);

      ScanLog.log(result, "m_Mutex.Create(false)");
    }

    return result;
  }

  public long
  tryLock() {
    long result = 0;
    final long kSktTryLockTimeout = 2000L;

    // -19: no mutex has been created.
    result = (null == this.mutex) ? -19 : 0;

    if (LongChecks.isNonNegative(result)) {
      // Blocks up to kSktTryLockTimeout and returns the waitFor code unchanged.
      result = this.mutex.waitFor(kSktTryLockTimeout);

      ScanLog.log(result, "m_Mutex.waitForSingleObject(kSktTryLockTimeout)");
    }

    return result;
  }

  public long
  checkStatus() {
    // With no mutex this returns 0, so 0 alone does not show that a mutex exists or is held.
    // selfTest expects -5 only for a created, unlocked mutex.
    long result = 0;

    // -5: the mutex exists but its status check failed.
    result =
    ((null != this.mutex) && !LongChecks.isNonNegative(this.mutex.status()))
        ? -5
        : 0;

    return result;
  }
}
