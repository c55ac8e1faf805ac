// Stand-in for the push SDK's result callback; no registry serves that SDK.
package com.igexin.push.extension.distribution.gbd.callback;

public interface ResultCallback {
    void onResult(Object result);
}
