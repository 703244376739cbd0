// Stand-in for the Pushe SDK's id generator: random message ids and notification ids.
package co.ronash.pushe.util;

import java.security.SecureRandom;

public final class IdGenerator {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    private IdGenerator() {
    }

    public static String generateId(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            id.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return id.toString();
    }

    public static int generateNotificationId() {
        return 1 + random.nextInt(Integer.MAX_VALUE - 1);
    }
}
