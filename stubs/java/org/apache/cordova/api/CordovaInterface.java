/* Stand-in for Cordova 2.x's CordovaInterface: what the host activity gives its plugins. */
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
	Activity getActivity();
}
