/*
 * Formats a message with String.format and throws it as an IllegalArgumentException, so a call to
 * illegalArgument never returns normally.
 */
package com.dradalio.duo.http.utils;

@SuppressWarnings("WeakerAccess")
public class Exceptions {

    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }

}
