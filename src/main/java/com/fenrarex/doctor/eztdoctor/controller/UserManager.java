/*
 * Static parsers that turn server response text into result maps for callers, using org.json. Each
 * response is read as an envelope with a boolean "flag", a "detailMsg" text and a "data" payload,
 * and each method returns a new HashMap holding "flag", usually "msg", and its parsed payload
 * under a method-specific key. getDictionary is the exception: it reads a bare array and returns a
 * list. The login parser is the only method that touches shared state: it stores the parsed doctor
 * in the application singleton. On a JSONException the login parser returns a fresh failure map,
 * while the others print the stack trace and return what they had built so far.
 */
package com.fenrarex.doctor.eztdoctor.controller;

import com.fenrarex.doctor.eztdoctor.BaseApplication;
import com.fenrarex.doctor.eztdoctor.bean.ChargeCurrency;
import com.fenrarex.doctor.eztdoctor.bean.DocEvaluateBean;
import com.fenrarex.doctor.eztdoctor.bean.EztDictionary;
import com.fenrarex.doctor.eztdoctor.bean.EztDoctor;
import com.fenrarex.doctor.eztdoctor.bean.ThanksLetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户业务逻辑处理类
 */
public class UserManager {

    /**
     * 解析json
     * @Title parseLoginJson
     * @param jsonStr
     * @return  Map
     */
    public static Map<String,Object> parseLoginJson(String jsonStr){
        // The parsed doctor is returned under "eztDoctor"; "status" and "euCategory" are added
        // only when the server sends them. A failed login returns only "flag" and "msg".
        Map<String,Object> map=null;
        try {
            EztDoctor doctor=new EztDoctor();
            map=new HashMap<String, Object>();
            JSONObject json=new JSONObject(jsonStr);

            boolean flag=json.getBoolean("flag");
            map.put("flag",flag);

            // "detailMsg" is read before the flag check, so a response without it throws even when
            // flag is true, and the catch then reports failure.
            map.put("msg", json.getString("detailMsg"));
            if(!flag){
                return map;
            }

            // The payload is fetched as text and parsed again. The nested beans below are handled
            // the same way, except deptBean, which must already be a JSON object.
            String data=json.getString("data");
            JSONObject dataJson=new JSONObject(data);
            if (!dataJson.isNull("edaStatus")) {
                map.put("status", dataJson.getInt("edaStatus"));
            }
            if (!dataJson.isNull("doctorBean")) {
                JSONObject doctorJson=new JSONObject(dataJson.getString("doctorBean"));
                if(!doctorJson.isNull("id")){
                    doctor.setId(doctorJson.getString("id"));
                }
                if(!doctorJson.isNull("edPic")){
                    doctor.setPhoto(doctorJson.getString("edPic"));
                }
                if(!doctorJson.isNull("edName")){
                    doctor.setUserName(doctorJson.getString("edName"));
                }
                if(!doctorJson.isNull("edSex")){
                    doctor.setSex(doctorJson.getInt("edSex"));
                }
                if(!doctorJson.isNull("edIdcard")){
                    doctor.setIdCard(doctorJson.getString("edIdcard"));
                }
                if(!doctorJson.isNull("edProvince")){
                    doctor.setProvince(doctorJson.getInt("edProvince"));
                }
                if(!doctorJson.isNull("edBirthday")){
                    doctor.setBirthday(doctorJson.getString("edBirthday"));
                }
                if(!doctorJson.isNull("edWedlock")){
                    doctor.setWedLock(doctorJson.getInt("edWedlock"));
                }
                if(!doctorJson.isNull("edCulturalLeave")){
                    doctor.setCulturalLeave(doctorJson.getInt("edCulturalLeave"));
                }
                if(!doctorJson.isNull("edGoodat")){
                    doctor.setGoodAt(doctorJson.getString("edGoodat"));
                }
                if(!doctorJson.isNull("edHospitalId")){
                    doctor.setHospitalId(doctorJson.getString("edHospitalId"));
                }
                if(!doctorJson.isNull("edLevel")){
                    doctor.setDoctorLevel(doctorJson.getInt("edLevel"));
                }
                if(!doctorJson.isNull("edProfile")){
                    doctor.setIntro(doctorJson.getString("edProfile"));
                }
                if(!doctorJson.isNull("edType")){
                    doctor.setDoctorType(doctorJson.getInt("edType"));
                }
            }
            // Unlike doctorBean, hospitalBean and deptBean, "userbean" is required. If it is
            // missing, getString throws and the whole login result becomes a failure map, even
            // when the doctor fields parsed.
            JSONObject userJson=new JSONObject(dataJson.getString("userbean"));
            //判断用户类型
            if (!userJson.isNull("euCategory")) {
                map.put("euCategory", userJson.getInt("euCategory"));
            }
            if(!userJson.isNull("id")){
                doctor.setUserId(userJson.getInt("id"));
            }
            if(!userJson.isNull("euNumber")){
                doctor.setUserNo(userJson.getString("euNumber"));
            }
            if(!userJson.isNull("euPassword")){
                doctor.setPassword(userJson.getString("euPassword"));
            }
            if(!userJson.isNull("euMobile")){
                doctor.setMobile(userJson.getString("euMobile"));
            }
            if(!userJson.isNull("euNickName")){
                doctor.setNickName(userJson.getString("euNickName"));
            }

            // The hospital block runs after the doctor block, so a hospital "id" overwrites any
            // hospital id taken from edHospitalId.
            if (!dataJson.isNull("hospitalBean")) {
                JSONObject hospitalJson=new JSONObject(dataJson.getString("hospitalBean"));
                if(!hospitalJson.isNull("ehName")){
                    doctor.setHosName(hospitalJson.getString("ehName"));
                }
                if(!hospitalJson.isNull("id")){
                    doctor.setHospitalId(hospitalJson.getString("id"));
                }
                if(!hospitalJson.isNull("ehShortName")){
                    doctor.setHosShortName(hospitalJson.getString("ehShortName"));
                }
                if(!hospitalJson.isNull("remark")){
                    doctor.setHospitalIntro(hospitalJson.getString("remark"));
                }
                if(!hospitalJson.isNull("ehLogo")){
                    doctor.setHosPic(hospitalJson.getString("ehLogo"));
                }
            }
            if (!dataJson.isNull("deptBean")) {
                JSONObject deptJson=dataJson.getJSONObject("deptBean");
                if (!deptJson.isNull("dptName")) {
                    doctor.setDeptName(deptJson.getString("dptName"));
                }
                if (!deptJson.isNull("id")) {
                    doctor.setDeptId(deptJson.getString("id"));
                }
            }
            // This line is reached only when every step above succeeded, so a failed or partial
            // parse leaves the previously stored doctor in place.
            BaseApplication.getInstance().eztDoctor=doctor;
            map.put("eztDoctor", doctor);
        } catch (JSONException e) {
            // The map is rebuilt so that entries added before the failure, such as a true "flag",
            // are not returned alongside the error message.
            map=new HashMap<>();
            map.put("flag", false);
            map.put("msg", e.getMessage());
        }

        return map;
    }


    /**
     * 解析通用模式的 重要参数解析
     * @param json
     * @return
     */
    public static Map<String,Object> parseHttpJson(String json){
        // Only "flag" is guaranteed, and only when parsing succeeds; "msg" is added solely on
        // failure.
        Map<String,Object> map=null;
        try {
            // The map is created before parsing, so the return value is never null. Input that is
            // not JSON yields an empty map with no "flag" key.
            map=new HashMap<>();
            JSONObject jObject=new JSONObject(json);

            boolean flag=jObject.getBoolean("flag");
            map.put("flag",flag);
            if(!flag){
                //当解析结果为false 时
                map.put("msg",jObject.getString("detailMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 解析通用模式的 重要参数解析
     * @param json
     * @return
     */
    public static Map<String,Object> FpwVerCode(String json){
        // Same envelope handling as parseHttpJson. On success, the raw "data" value is stored
        // under "userId" as whatever type the JSON holds, whether number or string.
        Map<String,Object> map=null;
        try {
            map=new HashMap<>();
            JSONObject jObject=new JSONObject(json);

            boolean flag=jObject.getBoolean("flag");
            map.put("flag",flag);
            if(!flag){
                //当解析结果为false 时
                map.put("msg",jObject.getString("detailMsg"));
            }else if (!jObject.isNull("data")){
                map.put("userId",jObject.get("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 用户注册
     * @Title userRegister
     * @param json
     * @return  Map<String,Object>
     */
    public static Map<String,Object> userRegister(String json){
        // On success, "data" must be a JSON object. Its "id" is read with getString, so a numeric
        // id arrives in the map as text, for example 42 becomes "42".
        Map<String,Object> map=null;
        try {
            map=new HashMap<>();
            JSONObject jObject=new JSONObject(json);

            boolean flag=jObject.getBoolean("flag");
            map.put("flag",flag);
            if(!flag){
                //当解析结果为false 时
                map.put("msg",jObject.getString("detailMsg"));
            }else if (!jObject.isNull("data")){
                JSONObject childJson=jObject.getJSONObject("data");
                if (!childJson.isNull("id")) {
                    map.put("userId",childJson.getString("id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 获取当前用户的所有评价信息
     * @param json
     * @return
     */
    public static Map<String,Object> getEvaluateList(String json){
        // The list is put into the map only after every row has parsed. If any row throws, the map
        // keeps "flag" and "msg" but has no "evaluate" key.
        Map<String,Object> map=null;
        List<DocEvaluateBean> evaluate=new ArrayList<>();
        try {
            map=new HashMap<>();
            JSONObject jObject=new JSONObject(json);

            boolean flag=jObject.getBoolean("flag");
            map.put("flag",flag);
            map.put("msg",jObject.getString("detailMsg"));
            if(!flag){
                return map;
            }else {
                String data=jObject.getString("data");
                JSONObject dataChild=new JSONObject(data);
                JSONArray array=dataChild.getJSONArray("rows");

                // Each element of "rows" produces exactly one DocEvaluateBean. Patient data is
                // optional for a row, while the evaluation object is always parsed.
                for (int i = 0; i < array.length(); i++) {
                    DocEvaluateBean bean=new DocEvaluateBean();
                    String patientStr=array.getJSONObject(i).getString("eztPatientBean");
                    // A JSON null read with getString comes back as the text "null", so this
                    // comparison skips the patient block for rows without a patient.
                    if(patientStr!=null&&!patientStr.equals("null")){
                        JSONObject patientJson=new JSONObject(patientStr);
                        if (!patientJson.isNull("id")) {
                            bean.setPatientId(patientJson.getString("id"));
                        }
                        if(!patientJson.isNull("epName")){
                            bean.setUserName(patientJson.getString("epName"));
                        }
                    }

                    String beanStr=array.getJSONObject(i).getString("eztAfterEvaluationBean");
                    JSONObject beanJson=new JSONObject(beanStr);
                    // The three star ratings are read as doubles, so integer and fractional star
                    // values are both accepted.
                    if (!beanJson.isNull("aeStars")) {
                        bean.setTotalRate(beanJson.getDouble("aeStars"));
                    }
                    if(!beanJson.isNull("aeEffectStars")){
                        bean.setMedicalEffect(beanJson.getDouble("aeEffectStars"));
                    }
                    if(!beanJson.isNull("aeServiceStars")){
                        bean.setServerAttitude(beanJson.getDouble("aeServiceStars"));
                    }
                    if(!beanJson.isNull("aeContent")){
                        bean.setContent(beanJson.getString("aeContent"));
                    }
                    if(!beanJson.isNull("createtime")){
                        bean.setCreateTime(beanJson.getString("createtime"));
                    }
                    evaluate.add(bean);
                }
                map.put("evaluate",evaluate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 感谢信列表
     * @param json
     * @return
     */
    public static Map<String,Object> getThanksLetterList(String json){
        // Follows the same envelope as getEvaluateList. The letters are stored under "thanks" only
        // after all rows have parsed.
        Map<String,Object> map=null;
        List<ThanksLetter> thanksLetters=new ArrayList<>();
        try {
            map=new HashMap<>();
            JSONObject jObject=new JSONObject(json);

            boolean flag=jObject.getBoolean("flag");
            map.put("flag",flag);
            map.put("msg",jObject.getString("detailMsg"));
            if(!flag){
                return map;
            }else {
                String data=jObject.getString("data");
                JSONObject dataChild=new JSONObject(data);
                // "rows" is read as text and parsed again into an array, so it may arrive either
                // as an array or as a string holding one.
                JSONArray array=new JSONArray(dataChild.getString("rows"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject beanJson=array.getJSONObject(i);
                    ThanksLetter thanksLetter=new ThanksLetter();
                    if (!beanJson.isNull("id")) {
                        thanksLetter.setId(beanJson.getInt("id"));
                    }
                    if(!beanJson.isNull("userId")){
                        thanksLetter.setUserId(beanJson.getInt("userId"));
                    }
                    if(!beanJson.isNull("doctorId")){
                        thanksLetter.setDoctorId(beanJson.getInt("doctorId"));
                    }
                    if(!beanJson.isNull("tnContent")){
                        thanksLetter.setContent(beanJson.getString("tnContent"));
                    }
                    if(!beanJson.isNull("tnSignature")){
                        thanksLetter.setSignature(beanJson.getString("tnSignature"));
                    }
                    if(!beanJson.isNull("createtime")){
                        thanksLetter.setCreatetime(beanJson.getString("createtime"));
                    }
                    thanksLetters.add(thanksLetter);
                }
                map.put("thanks",thanksLetters);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 用于将json里数据读出
     * 
     * @param string
     * @return
     */
    public static ArrayList<EztDictionary> getDictionary(String string) {
	// Flattens grouped dictionary data into one list. Each label/value pair in a group's
	// "labelValues" becomes its own entry carrying that group's cnName and enName. For example,
	// two groups with three and two pairs give five entries.
	ArrayList<EztDictionary> dicList = new ArrayList<EztDictionary>();
	// The list is not cleared on error, so a JSONException returns the entries parsed before it.
	try {
	    JSONArray array = new JSONArray(string.toString());
	    // These are declared outside the loop, so a group that lacks cnName or enName keeps the
	    // value read from the previous group.
	    String cnName = null;
	    String enName = null;
	    for (int i = 0; i < array.length(); i++) {
		JSONObject object = array.getJSONObject(i);

		if (!object.isNull("cnName")) {
		    cnName = object.getString("cnName");
		}
		if (!object.isNull("enName")) {
		    enName = object.getString("enName");

		}
		// A group without "labelValues" adds no entries, although its names still carry over to
		// later groups.
		if (!object.isNull("labelValues")) {

		    JSONArray array2 = object.getJSONArray("labelValues");
		    for (int j = 0; j < array2.length(); j++) {
			JSONObject object2 = array2.getJSONObject(j);
			EztDictionary bean = new EztDictionary();
			bean.setCnName(cnName);
			bean.setEnName(enName);
			if (!object2.isNull("value")) {
			    bean.setValue(object2.getString("value"));
			}
			if (!object2.isNull("label")) {
			    bean.setLabel(object2.getString("label"));
			}
			dicList.add(bean);
		    }

		}
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return dicList;

    }

    /**
     * 获取账户资金变化记录
     * @param json
     * @return
     */
    public static Map<String,Object> getCurrencyRecord(String json){
        // Records are stored under "list". As in the other list parsers, that key is absent if any
        // row fails to parse.
        Map<String,Object> map=null;
        List<ChargeCurrency> list=new ArrayList<>();
        try {
            map=new HashMap<>();
            JSONObject jObject=new JSONObject(json);

            boolean flag=jObject.getBoolean("flag");
            map.put("flag",flag);
            map.put("msg",jObject.getString("detailMsg"));
            if(!flag){
                return map;
            }else {
                String data=jObject.getString("data");
                JSONObject dataChild=new JSONObject(data);
                JSONArray array=dataChild.getJSONArray("rows");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json2=array.getJSONObject(i);

                    ChargeCurrency bean=new ChargeCurrency();
                    // A row without a traCurrencyRecordBean is skipped, so the list can be shorter
                    // than "rows". For example, four rows with one missing bean give three
                    // records.
                    if(!json2.isNull("traCurrencyRecordBean")){
                        JSONObject json3=json2.getJSONObject("traCurrencyRecordBean");

                        if (!json3.isNull("id")) {
                            bean.setId(json3.getInt("id"));
                        }
                        if(!json3.isNull("crEztCurrency")){
                            // The amount is kept as a double. Direction is carried separately by
                            // isIncomeExpenditure rather than by the sign of the amount.
                            bean.setEztCurrency(json3.getDouble("crEztCurrency"));
                        }
                        if(!json3.isNull("createTime")){
                            bean.setCreateTime(json3.getString("createTime"));
                        }
                        if(!json3.isNull("sourceType")){
                            bean.setSourceType(json3.getInt("sourceType"));
                        }
                        if(!json3.isNull("isIncomeExpenditure")){
                            bean.setIsIncomeExpenditure(json3.getInt("isIncomeExpenditure"));
                        }

                        list.add(bean);
                    }
                }

                map.put("list",list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取用户账户余额相关信息
     * @param json
     * @return
     */
    public static Map<String,Object> getCurrencyMoney(String json){
        // Created outside the try, so even unparseable input returns a non-null, empty map.
        Map<String,Object> map=new HashMap<>();
        try {
            JSONObject object=new JSONObject(json);
            boolean flag=object.getBoolean("flag");
            map.put("flag",flag);
            map.put("msg",object.getString("detailMsg"));
            // "remain" is set only when flag is true, "data" is present and the balance field is
            // non-null. Callers must handle its absence.
            if(flag){
                if(!object.isNull("data")){
                    JSONObject dataJson=object.getJSONObject("data");
                    if(!dataJson.isNull("uaEztCurrencyRemain")){
                        map.put("remain",dataJson.getDouble("uaEztCurrencyRemain"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
