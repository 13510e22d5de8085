/*
 * Reads and writes cached JSON files named home and subjects in one request cache directory and
 * turns them into model objects. loadSubjects falls back to three built-in subjects when the file
 * is empty or parsing yields null. loadProjects reads the same subjects file, or a bundled asset
 * when it is empty. It then fills one ProjectInfo for each configured project id from the matching
 * JSON entries.
 */
package com.belrefen.util.storage;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.home.model.ProjectInfo;
import com.belrefen.model.Subject;
import com.ixberix.tiku.kjcy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalDataStore {

	/** 读取主页数据 */
	public static final HomePageElement loadHome(Context context) {
		String json = FileUtils.readFile(new File(getRequestDir(context), "home"));
		// An empty read gives null rather than a parsed element.
		return (!TextUtils.isEmpty(json)) ? HomePageElement.parse(json) : null;
	}

	/** 保存主页数据 */
	public static final boolean saveHome(Context context, String json) {
		return FileUtils.writeFile(new File(getRequestDir(context), "home"), json);
	}
	
	/** 获取科目数据 */
	public static final List<Subject> loadSubjects(Context context) {
		String json = FileUtils.readFile(new File(getRequestDir(context), "subjects"));
		List<Subject> slist = null;
		if (!TextUtils.isEmpty(json)) {
			slist = Subject.parseSubjects(json);
		}
		if (slist == null) {
			slist = new ArrayList<Subject>();
			slist.add(new Subject(28, "会计基础"));
			slist.add(new Subject(29, "财经法规"));
			slist.add(new Subject(30, "会计电算化"));
		}
		return slist;
	}

	/** 保存科目数据 */
	public static final boolean saveSubjects(Context context, String json) {
		return FileUtils.writeFile(new File(getRequestDir(context), "subjects"), json);
	}
	
	/**
	 * Every cache file lives under this one directory, so each save and load pair must use the
	 * same file name.
	 */
	private static final File getRequestDir(Context context) {
		return FileUtils.getCacheDir(context, "request");
	}
	
	/** 获取默认的考试科目 */
	public static final List<ProjectInfo> loadProjects(Context context) {
		String json = FileUtils.readFile(new File(getRequestDir(context), "subjects"));
		
		List<ProjectInfo> items = new ArrayList<ProjectInfo>();
		
		if (CommonUtils.isEmptyString(json)) {
			json = FileUtils.readAssetFile(context, "project_subject");
		}  
		
		try {
			// The id and name arrays are read by the same index, so they must match in length and
			// order.
			int[] project_ids = context.getResources().getIntArray(R.array.gen_project_ids);
			String[] project_names = context.getResources().getStringArray(R.array.gen_project_names);
			
			// One ProjectInfo is made per id so results keep resource order; ids absent from the
			// JSON stay as default objects.
			for (int i = 0; i < project_ids.length; i++) {
				items.add(new ProjectInfo());
			}
			
			JSONArray jList = new JSONArray(json);
			
			for (int i = 0; i < jList.length(); i++) {
				JSONObject jItem = jList.getJSONObject(i);
				
				int project_id = jItem.optInt("project_id");
				// Each entry fills only the first matching slot; a project_id not in the array is
				// skipped, and a missing one reads as 0 through optInt.
				for (int j = 0; j < project_ids.length; j++) { 
					if (project_id == project_ids[j]) {
						ProjectInfo projectInfo = items.get(j);
						projectInfo.setName(project_names[j]);
						projectInfo.parse(jItem);
						break;
					}
				}
			}
		} catch (JSONException e) {
			// On a JSON error the items filled so far are still returned, along with any unfilled
			// defaults.
			e.printStackTrace();
		} 
		
		return items;
	}
}
