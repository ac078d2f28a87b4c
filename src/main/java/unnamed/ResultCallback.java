/*
 * Reports an operation's success, or its failure with a code and message.
 */
package unnamed;

public interface ResultCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
