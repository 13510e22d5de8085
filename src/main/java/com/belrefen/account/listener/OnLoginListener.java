/*
 * Callbacks for sign-in, given an account and a map, and for sign-up, given a User; each returns a
 * boolean.
 */
package com.belrefen.account.listener;

import com.belrefen.account.model.User;

import java.util.HashMap;

public interface OnLoginListener {
	boolean onSignin(String account, HashMap<String, Object> map);
	boolean onSignUp(User user);
}
