/*
 * A plain holder for a numeric state and a message, handed to the game through onError; toString
 * prints both for logs.
 */
package com.belvilio.frame.callback;

/**
 * Error state and message of a failed SDK job.
 */
public class Error {

    private int state;
    private String msg;

    /**
     * Leaves state at 0 and msg null, which toString prints as "null".
     */
    public Error() {
    }

    public Error(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "[ state = " + state + " , msg = " + msg + " ]";
    }
}
