// Stand-in for the device-fingerprint SDK's exception type; no registry serves that SDK.
package cn.tongdun.android.shell.exception;

public class FMException extends Exception {
    public FMException(String message) {
        super(message);
    }
}
