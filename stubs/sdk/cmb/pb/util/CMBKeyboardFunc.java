/*
 * Stand-in for the China Merchants Bank keyboard SDK (payment): handles no URL. HandleUrlCall
 * answers false ("not a bank-keyboard call"), so the web view goes on as usual and nothing is paid.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

	public CMBKeyboardFunc(Activity activity) {
	}

	public boolean HandleUrlCall(WebView view, String url) {
		return false;
	}
}
