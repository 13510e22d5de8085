/*
 * Handles a deep-link URI and always finishes without showing a screen of its own. The first path
 * segment picks a branch, and only "tiku" does any work, reading the "key" query parameter in
 * handleUri.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.belrefen.model.User;
import com.belrefen.tiku.adapter.ExamState;

import java.util.List;

public class DispatchActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		if(uri == null)
		{
			finish();
			return;
		}
		List<String> lst = uri.getPathSegments();
		if(lst == null || lst.size() <= 0)
		{
			finish();
			return;
		}
		String tag = lst.get(0);
		if("tiku".equals(tag))	//	进入题库
		{
			handleUri(uri);
		}else if("zhibo".equals(tag)){	//	进入直播
			//	预留
		}else if("index".equals(tag))	//	进入首页
		{
			//	预留
		}
		finish();
	}
	
	private void handleUri(Uri uri)
	{
		int key = 0;
		// A missing or non-numeric key makes parseInt throw, and the method returns without
		// changing any state.
		try{
			String keyStr = uri.getQueryParameter("key");
			key = Integer.parseInt(keyStr);
		}catch(Exception e)
		{
			return;
		}
		
		// the key value is stored as the exam mode
		switch(key)
		{
		// Only keys 3 and 4 change ExamState, and other values leave it untouched.
		case 4:
			ExamState.getInstance().mode = 4;
			break;
		case 3:
			ExamState.getInstance().mode = 3;
			break;
		case 5:
				
			break;
			
		case 152:
			if(User.getInstance().isLoggedIn())
			{
				
			}
			break;
		}
	}
}
