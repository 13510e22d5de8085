/*
 * Stores raw server response text for the home page and the subject list as files in a request
 * cache directory, and parses that text back when read. Each save method writes the same file its
 * matching get method reads, so getHomeData parses exactly what saveHomeData stored.
 */
package com.belrefen.util.cache;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Subject;
import com.belrefen.common.pub.FileUtil;
import com.belrefen.home.model.HomePageElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RequestCache {

	private static final String CACHE_NAME_HOME = "home";
	
	private static final String CACHE_NAME_SUBJECTS = "subjects";
	
	public static final HomePageElement getHomeData(Context context){
		File file = new File(getRequestCacheDir(context), CACHE_NAME_HOME);
		String str = FileUtil.read(file);
		// A missing or empty file yields null instead of a parsed object.
		return TextUtils.isEmpty(str)?null:HomePageElement.parse(str);
	}
	
	public static final boolean saveHomeData(Context context, String data){
		File file = new File(getRequestCacheDir(context), CACHE_NAME_HOME);
		return FileUtil.write(file, data);
	}
	
	public static final List<Subject> subjects(Context context){
		final File file = new File(getRequestCacheDir(context), CACHE_NAME_SUBJECTS);
		final String json = FileUtil.read(file);
		List<Subject> subjects = null;
		if(!TextUtils.isEmpty(json)){
			subjects = Subject.list(json);
		}
		// Falls back to three built-in subjects when the file is empty or parsing returns null, so
		// callers never receive null.
		if(subjects == null){
			subjects = new ArrayList<Subject>();
			subjects.add(new Subject(28, "会计基础"));
			subjects.add(new Subject(29, "财经法规"));
			subjects.add(new Subject(30, "会计电算化"));
		}
		return subjects;
	}
	
	public static final boolean saveSubject(Context context, String data){
		final File file = new File(getRequestCacheDir(context), CACHE_NAME_SUBJECTS);
		return FileUtil.write(file, data);
	}
	
	private static final File getRequestCacheDir(Context context){
		return FileUtil.getCacheDir(context, "request");
	}
}
