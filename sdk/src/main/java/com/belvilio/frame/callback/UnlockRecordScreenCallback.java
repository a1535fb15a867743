/*
 * Reports a recording's start, its finish with the saved file's path, and failure with an Error.
 */
package com.belvilio.frame.callback;

/**
 * Screen recording events, handed to the game.
 */
public interface UnlockRecordScreenCallback {

    void onRecordScreenStart();

    void onRecordScreenFinish(String filePath);

    void onRecordScreenError(Error error);
}
