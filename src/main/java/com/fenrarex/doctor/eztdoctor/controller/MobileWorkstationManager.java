/*
 * Converts server reply strings into department lists, doctor beans and count maps for the
 * workstation screens. Every method passes the raw text to ResolveResponse.resolveData and then
 * branches on the type it gets back. The expected JSON type is copied field by field, while a
 * Boolean, any other type or a JSONException yields null. Absent or JSON-null keys are skipped, so
 * bean fields stay unset and count maps fall back to 0. The methods keep no state and can be
 * called in any order.
 */
package com.fenrarex.doctor.eztdoctor.controller;

import com.fenrarex.doctor.eztdoctor.bean.Dept;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作站
 */
public class MobileWorkstationManager {


	// 这两个方法是获取科室的方法
	public static ArrayList<Dept> getDeptList2(String msg) {
		// Stays null unless the data is a JSON array; an array with no entries gives an empty
		// list, not null.
		ArrayList<Dept> deptList = null;
		try {
			Object obj = ResolveResponse.resolveData(msg);
			if (obj instanceof JSONArray) {
				JSONArray jArray = (JSONArray) obj;
				deptList = new ArrayList<Dept>();
				for (int i = 0; i < jArray.length(); i++) {
					// getJSONObject throws JSONException if an entry is not an object, which turns
					// the whole result into null rather than skipping that entry.
					JSONObject ject = jArray.getJSONObject(i);
					Dept dept = new Dept();
					if (!ject.isNull("dptName")) {
						dept.setDeptName(ject.getString("dptName"));
					}
					if (!ject.isNull("id")) {
						dept.setId(ject.getString("id"));
					}

					deptList.add(dept);
				}

			} else if (obj instanceof Boolean) {
				// Both true and false end in null here, since the list was never created; the
				// check only spells out the false case.
				boolean isSuc = (Boolean) obj;

				if (!isSuc) {
					deptList = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			deptList = null;
		}

		return deptList;
	}

	// 返回排行榜
	public static ArrayList<EztDoctor> getRankDocList(String msg) {

		ArrayList<EztDoctor> docList = null;

		try {
			Object obj = ResolveResponse.resolveData(msg);
			if (obj instanceof JSONObject) {

				// The list lives under a "rows" key of an object; without that key the method
				// returns null.
				JSONObject ject = (JSONObject) obj;

				if (!ject.isNull("rows")) {
					JSONArray jArray = ject.getJSONArray("rows");

					docList = new ArrayList<EztDoctor>();

					for (int i = 0; i < jArray.length(); i++) {
						EztDoctor doc = new EztDoctor();
						JSONObject ject1 = jArray.getJSONObject(i);

						if (!ject1.isNull("doctorId")) {
							doc.setId(ject1.getString("doctorId"));
						}
						
						if (!ject1.isNull("edName")) {
							doc.setUserName(ject1.getString("edName"));
						}
						
						if (!ject1.isNull("edLevelName")) {
							doc.setDocLevelName(ject1.getString("edLevelName"));
						}
						
						if (!ject1.isNull("ehName")) {
							doc.setHosName(ject1.getString("ehName"));
						}
						
						if (!ject1.isNull("edPic")) {
							doc.setPhoto(ject1.getString("edPic"));
						}
						
						if (!ject1.isNull("hospitalId")) {
							doc.setHospitalId(ject1.getString("hospitalId"));
						}
						
						if (!ject1.isNull("deptDocId")) {
							doc.setDoc_DeptId(ject1.getString("deptDocId"));
						}
						
						
						if (!ject1.isNull("dptId")) {
							doc.setDeptId(ject1.getString("dptId"));
						}
						// 医院编号为6的医生不列入排行（没有医院编号的照常列入）
						if (doc.getHospitalId() == null || Integer.parseInt(doc.getHospitalId()) != 6) {
							docList.add(doc);
						}

					}

				}

			} else if (obj instanceof Boolean) {
				boolean isSuc = (Boolean) obj;

				if (!isSuc) {
					docList = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			docList = null;
		}

		return docList;

	}

	// 返回查询的某个医生信息
	public static EztDoctor getDocInfo(String msg) {
		EztDoctor doc = null;

		try {
			// Only an object result builds a doctor; any other data type leaves the result null.
			Object obj = ResolveResponse.resolveData(msg);
			if (obj instanceof JSONObject) {
				JSONObject ject = (JSONObject) obj;

				doc = new EztDoctor();

				if (!ject.isNull("rate")) {
					doc.setRate(ject.getString("rate"));
				}

				if (!ject.isNull("hospitalName")) {
					doc.setHosName(ject.getString("hospitalName"));
				}

				if (!ject.isNull("weekRpNum")) {
					doc.setWeekRpNum(ject.getString("weekRpNum"));
				}

				// Identity and profile fields come from the nested doctorBean object, while rate,
				// hospital name and weekly count are read from the top level.
				if (!ject.isNull("doctorBean")) { // 医生信息
					JSONObject docJect = ject.getJSONObject("doctorBean");

					if (!docJect.isNull("id")) {
						doc.setId(docJect.getString("id"));
					}
					if (!docJect.isNull("edPic")) {
						doc.setPhoto(docJect.getString("edPic"));
					}
					if (!docJect.isNull("edName")) {
						doc.setUserName(docJect.getString("edName"));
					}
					if (!docJect.isNull("edLevel")) {
						// Here the level comes from "edLevel", whereas the ranking list reads
						// "edLevelName" into the same setter.
						doc.setDocLevelName(docJect.getString("edLevel"));
					}
					if (!docJect.isNull("edProfile")) {
						doc.setIntro(docJect.getString("edProfile"));
					}
					if (!docJect.isNull("edGoodat")) {
						doc.setGoodAt(docJect.getString("edGoodat"));
					}
					if (!docJect.isNull("edCulturalLeave")) {
						doc.setDocEducBg(docJect.getString("edCulturalLeave"));
					}
					if (!docJect.isNull("")) {
						doc.setDocAcademicSuc(docJect.getString(""));
					}

				}

				// The department name is read from a separate deptBean object, so a reply without
				// it leaves the name unset.
				if (!ject.isNull("deptBean")) {
					JSONObject deptJect = ject.getJSONObject("deptBean");
					if (!deptJect.isNull("dptName")) {
						doc.setDeptName(deptJect.getString("dptName"));
					}

				}

			} else if (obj instanceof Boolean) {

				boolean isSuc = (Boolean) obj;

				if (!isSuc) {
					doc = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			doc = null;
		}

		return doc;
	}

	// 得到免费咨询次数的信息
	public static Map<String, Object> getPoolNum(String msg) {
		Map<String, Object> map = null;

		try {
			Object obj = ResolveResponse.resolveData(msg);
			if (obj instanceof JSONObject) {
				JSONObject ject = (JSONObject) obj;

				// The inner catch covers getInt failing on a non-numeric count such as
				// "remainNum":"abc"; the map is dropped and null returned instead of a partial
				// map.
				try {
					map = new HashMap<String, Object>();

					if (!ject.isNull("remainNum")) {
						// A reply of {"remainNum":3} yields {remainNum=3, rpNum=0}.
						map.put("remainNum", ject.getInt("remainNum"));
					} else {
						map.put("remainNum", 0);
					}

					if (!ject.isNull("rpNum")) {
						map.put("rpNum", ject.getInt("rpNum"));
					} else {
						map.put("rpNum", 0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					map = null;
				}

			} else if (obj instanceof Boolean) {

				boolean isSuc = (Boolean) obj;

				if (!isSuc) {
					map = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}

		return map;

	}

	// 获取某个科室的医生人数
	public static Map<String, Object> getDocNum(String msg) {
		Map<String, Object> map = null;

		try {
			Object obj = ResolveResponse.resolveData(msg);
			// Only an Integer data value is accepted; data 12 gives {docNum=12}, while a number
			// sent as a string such as "12" falls through and returns null.
			if (obj instanceof Integer) {
				int docNum = (Integer) obj;

				map = new HashMap<String, Object>();
				map.put("docNum", docNum);

			} else if (obj instanceof Boolean) {

				boolean isSuc = (Boolean) obj;

				if (!isSuc) {
					map = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}

		return map;

	}

	// 获取各级负责症士的人数
	public static Map<String, Object> getLevelDoc(String msg) {

		Map<String, Object> map = null;

		try {
			Object obj = ResolveResponse.resolveData(msg);
			if (obj instanceof JSONObject) {
				JSONObject ject = (JSONObject) obj;

				try {
					// Five level counts are stored under the same keys as the reply, each
					// defaulting to 0 when absent, so every key is present in a non-null result.
					map = new HashMap<String, Object>();

					if (!ject.isNull("chiefPhysician")) {
						map.put("chiefPhysician",
								ject.getInt("chiefPhysician"));
					} else {
						map.put("chiefPhysician", 0);
					}

					if (!ject.isNull("deputyChiefPhysician")) {
						map.put("deputyChiefPhysician",
								ject.getInt("deputyChiefPhysician"));
					} else {
						map.put("deputyChiefPhysician", 0);
					}

					if (!ject.isNull("attendingPhysician")) {
						map.put("attendingPhysician",
								ject.getInt("attendingPhysician"));
					} else {
						map.put("attendingPhysician", 0);
					}

					if (!ject.isNull("physician")) {
						map.put("physician", ject.getInt("physician"));
					} else {
						map.put("physician", 0);
					}

					if (!ject.isNull("countsician")) {
						map.put("countsician", ject.getInt("countsician"));
					} else {
						map.put("countsician", 0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					map = null;
				}

			} else if (obj instanceof Boolean) {

				boolean isSuc = (Boolean) obj;

				if (!isSuc) {
					map = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}

		return map;
	}

	/**
	 * Same flow as getDeptList2, but the name is taken from "dcName" instead of "dptName".
	 */
	public static ArrayList<Dept> getBigDeptList(String msg) {
		ArrayList<Dept> deptList = null;
		try {
			Object obj = ResolveResponse.resolveData(msg);
			if (obj instanceof JSONArray) {
				JSONArray jArray = (JSONArray) obj;
				deptList = new ArrayList<Dept>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject ject = jArray.getJSONObject(i);
					Dept deptType = new Dept();
					if (!ject.isNull("dcName")) {
						deptType.setDeptName(ject.getString("dcName"));
					}
					if (!ject.isNull("id")) {
						deptType.setId(ject.getString("id"));
					}

					deptList.add(deptType);
				}
			} else if (obj instanceof Boolean) {
				boolean isSuc = (Boolean) obj;

				if (!isSuc) {
					deptList = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			deptList = null;
		}

		return deptList;
	}

}
