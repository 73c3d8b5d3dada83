package app.cache;

import java.util.Random;

import com.BelvoMex.ScanAPI.LongChecks;

/**
 * Builds dash-separated hex GUID strings and stores the result in slot 0 of the caller's array.
 */
class GuidGenerator {
  static int guidCounter = 0;

  public static long
  generateGuid(String[] guid) {
      long result = 0;
      String s1, s2, s3, s4;

      // Returns -18 when the array is null. A non-null but empty array throws on the write to
      // guid[0].
      result=(null==guid)?-18:0;

      // Seed Random() with the time, a call counter and the hash of the "android_id" key name.

      if (LongChecks.isNonNegative(result)) {
          int androidID = "android_id".hashCode();

          // Adding guidCounter changes the seed for calls made within the same millisecond.
          // runSelfTest relies on two back-to-back GUIDs differing.
          Random Randomizer = new Random(System.currentTimeMillis() + guidCounter + androidID);

          // Each part is 8 hex chars from a random int, padded or truncated to 8 chars.
          s1 = padToEight(Integer.toHexString(Randomizer.nextInt()));
          s2 = padToEight(Integer.toHexString(Randomizer.nextInt()));
          s3 = padToEight(Integer.toHexString(Randomizer.nextInt()));
          s4 = padToEight(Integer.toHexString(Randomizer.nextInt()));
          // Assemble the GUID. Format is: s1, first 4 chars of s2, last 4 chars of s2, first 4 chars of s3,
          // last 4 chars of s3, s4. That is 32 hex chars plus 4 dashes.

          guid[0] = new String(s1 + "-" + s2.substring(0, 4) + "-" + s2.substring(4, 8) + "-" + s3.substring(0, 4) + "-" + s3.substring(4, 8) + s4);
          guidCounter++;

          ScanLog.log(1, "NEW GUID:" + guid[0]);
      }

      return result;
  }

  public static long
  setGuid(String[] guid, String newGuid) {
      long result = 0;

      // Either argument null gives -18 and leaves the array untouched. newGuid is stored without
      // any format check.
      result=((null==guid) || (null==newGuid))?-18:0;

      if (result == 0) {
          guid[0] = newGuid;
      }

      return result;
  }

  private static String
  padToEight(String string) {

    // Example: "1a2b" becomes "00001a2b". The hex of an int is at most 8 chars, so the else branch
    // keeps it whole.
    if (string.length() < 8) {
      string = "00000000".substring(0, 8 - string.length()) + string;

    } else {
      string = new String(string.substring(0,8));
    }

    return string;
  }


  static boolean runSelfTest() {
  	boolean	mayProceed = true;
    String[] guid1 = new String[1];
    String[] guid2 = new String[1];

    if (mayProceed) {
      mayProceed = generateGuid(guid1) == 0x0000000000000000L;
    }

    if (mayProceed) {
      mayProceed = generateGuid(guid2) == 0x0000000000000000L;
    }

    if (mayProceed) {
      mayProceed = !guid1[0].equals(guid2[0]);
    }

    if (mayProceed) {
      ScanLog.log(1, "SktGuid Test pass");
    }

    return mayProceed;
  }
}
