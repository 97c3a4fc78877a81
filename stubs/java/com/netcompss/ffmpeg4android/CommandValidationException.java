/*
 * Stand-in for ffmpeg4android's CommandValidationException (the library is not served here):
 * thrown by LoadJNI.run for a command that is not an ffmpeg command.
 */
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {

    public CommandValidationException(String message) {
        super(message);
    }
}
