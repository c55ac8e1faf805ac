// Stand-in for the H5+ runtime's plug-in base class (io.dcloud, served by no registry): the runtime
// creates each plug-in, calls onStart with the app's Context at start-up, then calls its methods by
// name with (IWebview, JSONArray).
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public abstract class StandardFeature {

    public void onStart(Context context, Bundle savedInstanceState, String[] runtimeArgs) {
    }
}
