// Stand-in for the H5+ runtime's page handle (io.dcloud, served by no registry): the web view and
// activity of the page that called a plug-in method.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.webkit.WebView;

public interface IWebview {

    WebView obtainWebview();

    Activity getActivity();
}
