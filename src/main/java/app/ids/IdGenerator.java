package app.ids;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a Unique ID generator. Generates IDs using a time based algorithm
 */
public final class IdGenerator {


    /** The 64-character alphabet used to encode numbers */
    public static char[] alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();

    /** Number of characters in the alphabet, the base of the encoding */
    public static int alphabetLength = alphabet.length;

    /** The last time, in base64, that we generated an ID, to use in case of collision */
    public static String lastTimestamp;

    /** A lookup table from character to its index in the alphabet */
    public static Map<Character, Integer> charIndex = new HashMap<>(alphabetLength);

    /** The current counter value, to use in case of collision */
    public static int counter = 0;

    /** Build our reverse lookup table */
    static {
        for (int i = 0; i < alphabetLength; i++) charIndex.put(alphabet[i], i);
    }


    /**
     * Converts a long into a base64 encoded string. This long can be a timestamp from
     * Date.getTime(), or a counter, essentially an incrementing sequence
     */
    public static String encode(long timestamp) {
        StringBuilder buf = new StringBuilder();

        // A do-while, so that zero still yields one digit, "0".
        do {
            // Digits come out least significant first, so each one is prepended. For example, 130
            // = 2*64 + 2 encodes as "22".
            buf.insert(0, alphabet[(int) (timestamp % alphabetLength)]);
            timestamp /= alphabetLength;
        }
        while (timestamp > 0);

        return buf.toString();
    }

    /**
     * Builds and returns the next ID
     */
    public static String nextId() {

        long nowMillis = (new Date()).getTime();
        //the timestamp is encoded to base64
        String now = encode(nowMillis);

        // In the case that the timestamp is the same then we are probably in the same millisecond
        // just increase the counter
        if (now.equals(lastTimestamp)) {
            // Post-increment: the second ID within one millisecond gets the suffix ".0" and the
            // third ".1". The first ID has no suffix.
            return now + "." + encode(counter++);
        }

        //Otherwise, we'll reset to 0 and move to the next millisecond
        counter = 0;
        // Only a new millisecond replaces lastTimestamp, so the counter keeps running within the
        // same one.
        lastTimestamp = now;

        return now;
    }
}
