package www.project.golf.util;

import java.util.Random;

/**
 * A verification code made on the phone: the app sends it to the server, which texts it to the
 * user, and compares it with what the user types.
 */
public class CheckCode {
    private String checkCode;

    private CheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    /**
     * A new code of six digits, leading zeros included.
     */
    public static CheckCode getRandom() {
        return new CheckCode(String.format("%06d", new Random().nextInt(1000000)));
    }

    public String getCheckCode() {
        return checkCode;
    }
}
