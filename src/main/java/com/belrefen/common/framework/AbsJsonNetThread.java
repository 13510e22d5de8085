package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belrefen.util.network.AbsNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This abstract network request class handle the response for JSON.
 * First, class handle the logic for response when response is not successful
 * for server.
 * Second, class find out the data part for server response and pass it to
 * sub-class to parse business object. 
 */
public abstract class AbsJsonNetThread extends AbsNetThread {

	/**
	 * Mark the server return status code. The code map to other code, see
	 * {@link #RESULT_SUCCESS}, {@link #RESULT_ERROR}, {@link #RESULT_ALERT}, 
	 * {@link #RESULT_LOGOUT} and {@link #RESULT_MASKED}
	 */
	public int netStatus;

	protected static final String KEY_STATUS = "status";

	protected static final String KEY_MSG = "ret";

	protected static final String KEY_DATA = "data";

	/**
	 * request successful
	 */
	public static final short RESULT_SUCCESS = (short) 0x0000;

	/**
	 * Unknown error, server is not response or server return invalid data.
	 */
	public static final short RESULT_ERROR = (short) 0x4000;

	/**
	 * Server response the error and need popup to tell user.
	 */
	public static final short RESULT_ALERT = (short) 0x1000;

	/**
	 * User logout
	 */
	public static final short RESULT_LOGOUT = (short) 0x2000;

	/**
	 * MASK for get result.
	 */
	public static final short RESULT_MASKED = (short) 0x7000;

	/**
	 * MASK for get code.
	 */
	public static final short CODE_MASKED = (short) 0x0FFF;

	/**
	 * Error message from server
	 */
	public String msg;

	private short mResult = RESULT_SUCCESS;

	public AbsJsonNetThread(INetEventListener netListener, short netCode) {
		super(netListener, netCode);

		// netCode has to fit in the low 12 bits so the result flags (0x1000 to 0x4000) can be OR'd
		// into the same short at the end of parse.
		if (netCode > CODE_MASKED) {
			throw new IllegalArgumentException(
					"The code cannot be greater than " + CODE_MASKED);
		}
	}

	/**
	 * Decode root json object.
	 * According to server response status to update result of domain, if is
	 * success, notify sub-class to parse the business logic.
	 */
	@Override
	protected final void parse(String data) throws Exception {

		// Empty input only marks an error here and parsing goes on. new JSONObject then fails, obj
		// stays null, and the else branch keeps RESULT_ERROR.
		if (TextUtils.isEmpty(data)) {
			mResult = RESULT_ERROR;
		}
 
		JSONObject obj = null;
		try {
			obj = new JSONObject(data);
		} catch (JSONException e) {
			mResult = RESULT_ERROR;
		}

		Map<String, String> keyMap = keyMap();

		if (obj != null) {

			// The JSON field names come from keyMap(), so a subclass can rename them. A missing
			// status gives optInt's 0, and 0 is not in statusMap, so the result becomes
			// RESULT_ALERT.
			netStatus = obj.optInt(keyMap.get(KEY_STATUS));
			msg = obj.optString(keyMap.get(KEY_MSG));			

			// Any status not listed in statusMap() becomes RESULT_ALERT, including server codes
			// that are new to the client.
			mResult = (short) statusMap().get(netStatus, RESULT_ALERT);

			// decode runs only on success. If decode throws, the exception leaves parse before
			// netCode gets its result bits.
			if (mResult == RESULT_SUCCESS) {
				// A missing data field reaches decode as an empty string, not null.
				data = obj.optString(keyMap.get(KEY_DATA));				
				decode(data);
			}
		} else {
			mResult = RESULT_ERROR;
		}

		// netCode now holds both parts. For example, code 0x005 with RESULT_LOGOUT gives 0x2005.
		// getResult returns 0x2000 and getMaskedCode returns 0x005.
		netCode |= mResult;
	}

	/**
	 * decode business object.
	 * 
	 * @param data
	 * @throws Exception
	 */
	protected abstract void decode(String data) throws Exception;

	/**
	 * This is final and empty, so binary responses are ignored for every JSON request.
	 */
	@Override
	protected final void parse(byte[] data) throws Exception {
	}

	/**
	 * Provide simple map for response key.
	 * @return
	 */
	protected Map<String, String> keyMap() {
		// Keys are the logical names and values are the JSON field names. Override this to map
		// them to other server fields.
		Map<String, String> map = new ArrayMap<String, String>();
		map.put(KEY_MSG, "ret");
		map.put(KEY_STATUS, "status");
		map.put(KEY_DATA, "data");
		return map;
	}

	/**
	 * Map server response status to result; statuses not listed map to
	 * {@link #RESULT_ALERT}.
	 * 
	 * @return
	 */
	protected SparseIntArray statusMap() {
		// A new map is built on every call. Subclasses override this to add or change status
		// mappings.
		SparseIntArray map = new SparseIntArray();
		map.put(100, RESULT_SUCCESS);
		map.put(200, RESULT_SUCCESS);
		map.put(3500, RESULT_SUCCESS);
		map.put(2100, RESULT_SUCCESS);
		map.put(2200, RESULT_SUCCESS);
		map.put(2300, RESULT_SUCCESS);
		map.put(104, RESULT_LOGOUT);
		map.put(105, RESULT_LOGOUT);
		return map;
	}

	/**
	 * Strips the result flags. 0x2005 gives 0x005.
	 */
	public static final short getMaskedCode(short oldCode) {
		return (short) (CODE_MASKED & oldCode);
	}

	/**
	 * Keeps only the result flags. 0x2005 gives RESULT_LOGOUT.
	 */
	public static final short getResult(short oldCode) {
		return (short) (RESULT_MASKED & oldCode);
	}

}
