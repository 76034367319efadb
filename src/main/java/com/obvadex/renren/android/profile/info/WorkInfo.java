/*
 * Holds a person's work entries in one public list. parseString rebuilds that list from JSON array
 * text and sorts it newest first. toString and toLocalDBString write the list back as JSON in two
 * shapes: one wrapped in a workplace_list object, the other a bare array with fewer fields.
 */
package com.obvadex.renren.android.profile.info;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkInfo {

	public List<NewWork> list = new ArrayList<NewWork>();

	/**
	 * The list is cleared first, so empty input leaves it empty, and array entries that are not
	 * objects are skipped. If parsing fails, the exception is only logged and sorting is skipped;
	 * the list keeps the entries added before the failure, which is none when the text is not an
	 * array.
	 */
	public void parseString(String constituency) {
		list.clear();
		if (TextUtils.isEmpty(constituency))
			return;

		try {
			JSONArray array = new JSONArray(constituency);
			int len = array.length();
			for (int i = 0; i < len; i++) {

				JSONObject object = array.optJSONObject(i);

				if (null != object) {
					NewWork work = new NewWork();
					work.parseJson(object);
					list.add(work);
				}

			}
			orderTheWorks();

		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	private void orderTheWorks() {
		// Sorts by end date descending, then by start date descending. Each date becomes a string
		// of the year plus a two-digit month, and a quit year of 0 becomes 5000, so an ongoing
		// job's end key starts with "5000" and sorts ahead of jobs that ended in any four-digit
		// year below it. String order matches numeric order only while every year has four digits.
		Collections.sort(list, new Comparator<NewWork>() {
			@Override
			public int compare(NewWork firstWork, NewWork secondWork) {

				String startTime1 = firstWork.joinYear + getFullFormatNumber(firstWork.joinMonth);
				String endTime1 = getQuitYearMask(firstWork.quitYear) + getFullFormatNumber(firstWork.quitMonth);

				String startTime2 = secondWork.joinYear + getFullFormatNumber(secondWork.joinMonth);
				String endTime2 = getQuitYearMask(secondWork.quitYear) + getFullFormatNumber(secondWork.quitMonth);

				int endCompareResult = endTime1.compareTo(endTime2);
				int startCompareResult = startTime1.compareTo(startTime2);

				if (endCompareResult == 0) {
					return -startCompareResult;
				} else {
					return -endCompareResult;
				}

			}
		});
	}

	/**
	 * Pads one-digit months so that 7 becomes "07" and string order follows month order.
	 */
	private String getFullFormatNumber(int num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return String.valueOf(num);
		}
	}

	private String getQuitYearMask(int quitYear) {
		if (quitYear == 0) {
			return "5000";
		} else {
			return String.valueOf(quitYear);
		}
	}

	@Override
	public String toString() {
		JsonObject jsonObj = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				JsonObject workJson = new JsonObject();
				NewWork work = list.get(i);
				workJson.put("workplace_name", work.company);
				workJson.put("join_year", work.joinYear);
				workJson.put("join_month", work.joinMonth);
				workJson.put("type", work.type);
				workJson.put("job_title_id", work.jobTitleId);
				workJson.put("is_for_vocation", work.is_for_vocation);
				workJson.put("position_id", work.positionId);
				
				// The quit fields are left out when either of them is 0, the value the sort treats
				// as an ongoing job.
				if (work.quitYear != 0 && work.quitMonth != 0) {
					workJson.put("quit_year", work.quitYear);
					workJson.put("quit_month", work.quitMonth);
				}
				jsonArray.add(workJson);
			}
		}
		jsonObj.put("workplace_list", jsonArray);
		return jsonObj.toJsonString();
	}

	public String toLocalDBString() {
		JsonArray jsonArray = new JsonArray();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				JsonObject workJson = new JsonObject();
				NewWork work = list.get(i);
				workJson.put("workplace_name", work.company);
				workJson.put("join_year", work.joinYear);
				workJson.put("join_month", work.joinMonth);
				workJson.put("job_title_id", work.jobTitleId);
				workJson.put("is_for_vocation", work.is_for_vocation);
				// Here the quit fields are dropped only when either is -1, so an ongoing job's
				// zeros are written out, and type and position_id are not stored at all.
				if (work.quitYear != -1 && work.quitMonth != -1) {
					workJson.put("quit_year", work.quitYear);
					workJson.put("quit_month", work.quitMonth);
				}
				jsonArray.add(workJson);
			}
		}

		return jsonArray.toJsonString();
	}
}
