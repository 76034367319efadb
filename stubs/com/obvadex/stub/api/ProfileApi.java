// Part of the REST API replacement (RestApiServer): the profile calls (net/PersonaNetManager: /userbase/v1/,
// /search/base/v1/), computed from the request, SafeServer's accounts and a store of profile fields, education and
// work entries and a directory of schools and workplaces. Every call needs a session (102 without one).
//  - /userbase/v1/getUsersBasicInfo (GET, userId): the user's userInfo (with the home town, region and birthday saved
//    with profile.updateInfo, MeApi's), schoolInfo (five lists), workplaceInfo and realnameAuthStatus (3: the ID card
//    verified, MeApi).
//  - /userbase/v1/updateUserName (name, nickName), updateUserContent (content), updateUserHead (headUrl,
//    largerUrl, mainUrl, tinyUrl): change the signed-in user's fields.
//  - /userbase/v1/editSchoolInfo: type = the level bit (16 university, 8 high school, 4 college, 2 junior high,
//    1 elementary) and the entry under the level's key; an entry with an id of the user's replaces it, else it
//    is added with a new id (answered as data). The school's name comes from the directory, a university's
//    major (majorId) from its majors (MediaApi's).
//    deleteSchoolInfo (id, type) removes one. getSchoolInfo (GET, type, userId) lists a level.
//    The same entries are the schools of the legacy calls: profile.updateInfo's school lists (saveLegacySchools)
//    and profile.getInfo's school_list (legacySchools).
//  - /userbase/v1/editWorkplaceInfo (workplaceInfo): adds or replaces a work entry; deleteWorkplaceInfo (id). The
//    entry names its company only by the directory's workplaceId (its "name" is the person's, NewWork.name); the
//    company is the directory's name, else the one the entry had. The same entries are the work entries of the
//    legacy calls: profile.updateInfo's save_workplace_info (saveLegacyWorks), profile.getInfo's workplace_info
//    (legacyWorks).
//  - /userbase/v1/check (hostId): data {accountReset: false (the store keeps no account names besides the mobile,
//    e-mail and id, which stay valid), nicknameReset: the operators asked the user for a new name
//    (demandNewName) and no name was set since}.
//  - /search/base/v1/findSchoolList (searchStr, type): the directory's schools of the level whose names hold
//    the text; findWorkplaceList (searchStr): workplaces likewise; findMajorList (searchStr, universityId): that
//    school's majors (MediaApi's) likewise.
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileApi {

    /** A school level: its bit, the key its entry is sent under, the list it is shown in, its id/name/year fields. */
    private static final String[][] LEVELS = {
            {"16", "universityInfo", "universityInfoList", "universityId", "universityName", "enrollYear"},
            {"8", "highSchoolInfo", "highSchoolInfoList", "highSchoolId", "highSchoolName", "enrollYear"},
            {"4", "collegeInfo", "collegeInfoList", "collegeId", "collegeName", "enrollYear"},
            {"2", "juniorHighSchoolInfo", "juniorHighSchoolInfoList", "juniorHighSchoolId", "juniorHighSchoolName", "juniorHighSchoolYear"},
            {"1", "elementarySchoolInfo", "elementarySchoolInfoList", "elementarySchoolId", "elementarySchoolName", "elementarySchoolYear"}};
    /**
     * The same levels in the legacy method API: the profile.updateInfo value and its list with the name/id fields
     * (the year is enroll_year), and the list of profile.getInfo's school_list with its name/id/year fields.
     */
    private static final String[][] LEGACY_LEVELS = {
            {"save_university_info", "university_list", "university_name", "university_id",
                    "university_list", "university_name", "university_id", "enroll_year"},
            {"save_high_school_info", "high_school_list", "high_school_name", "high_school_id",
                    "highschool_list", "hight_school_name", "hight_school_id", "enroll_year"},
            {"save_technical_school", "technical_school_list", "technical_school_name", "technical_school_id",
                    "college_list", "college_name", "college_id", "enroll_year"},
            {"save_juniormiddle_school", "juniormiddle_school_list", "juniormiddle_school_name", "juniormiddle_school_id",
                    "junior_high_school_list", "juniorhigh_school_name", "juniorhigh_school_id", "juniorhigh_school_year"},
            {"save_elementary_school", "elementary_school_list", "elementary_school_name", "elementary_school_id",
                    "elementary_school_list", "elementary_school_name", "elementary_school_id", "elementary_school_year"}};
    /** A work entry's fields: the REST name and the legacy one (the company is kept as workplace_name). */
    private static final String[][] WORK_FIELDS = {{"joinYear", "join_year"}, {"joinMonth", "join_month"},
            {"quitYear", "quit_year"}, {"quitMonth", "quit_month"}, {"type", "type"}, {"jobTitleId", "job_title_id"},
            {"positionId", "position_id"}};
    private static final Map<SafeServer, ProfileApi> APIS = new java.util.IdentityHashMap<>();

    private final SafeServer safe;
    /** Directory: level bit -> school id -> name; workplace id -> name. */
    private final Map<Integer, Map<Long, String>> schoolDirectory = new HashMap<>();
    private final Map<Long, String> workplaces = new LinkedHashMap<>();
    /** Per user: extra profile fields, school entries per level bit, work entries. */
    private final Map<Integer, JSONObject> fields = new HashMap<>();
    private final Map<Integer, Map<Integer, List<JSONObject>>> schools = new HashMap<>();
    private final Map<Integer, List<JSONObject>> works = new HashMap<>();
    private long nextId = 1;
    /** Users asked for a new name (updateUserName clears it). */
    private final java.util.Set<Integer> newNameDemanded = new java.util.HashSet<>();

    private ProfileApi(SafeServer safe) {
        this.safe = safe;
    }

    /** The one store of safe's users (the REST calls' and the legacy profile calls'). */
    static synchronized ProfileApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, ProfileApi::new);
    }

    // ---- store ----

    public synchronized void addSchool(int levelBit, long id, String name) {
        schoolDirectory.computeIfAbsent(levelBit, k -> new LinkedHashMap<Long, String>()).put(id, name);
    }

    public synchronized void addWorkplace(long id, String name) {
        workplaces.put(id, name);
    }

    public synchronized void demandNewName(int uid) {
        newNameDemanded.add(uid);
    }

    /** The user's entries of a school level (copies). */
    public synchronized JSONArray schools(int uid, int levelBit) {
        return new JSONArray(schools.getOrDefault(uid, new HashMap<Integer, List<JSONObject>>())
                .getOrDefault(levelBit, new ArrayList<JSONObject>()));
    }

    public synchronized JSONArray works(int uid) {
        return new JSONArray(works.getOrDefault(uid, new ArrayList<JSONObject>()));
    }

    /** A profile field the user set (content, nickName, name, tinyUrl ...), or "". */
    public synchronized String field(int uid, String name) {
        return fields.containsKey(uid) ? fields.get(uid).optString(name, "") : "";
    }

    /**
     * profile.updateInfo's school lists (values): each level sent takes the place of the user's entries of that
     * level; an entry with the id of one of them keeps what only the REST calls set (major, status).
     */
    synchronized void saveLegacySchools(int uid, JSONObject values) throws JSONException {
        for (int i = 0; i < LEVELS.length; i++) {
            String[] level = LEVELS[i], legacy = LEGACY_LEVELS[i];
            JSONArray sent = new JSONObject(values.optString(legacy[0], "{}")).optJSONArray(legacy[1]);
            if (sent == null) {
                continue;
            }
            List<JSONObject> list = schoolList(uid, Integer.parseInt(level[0]));
            List<JSONObject> saved = new ArrayList<>();
            for (int j = 0; j < sent.length(); j++) {
                JSONObject e = sent.getJSONObject(j);
                JSONObject entry = null;
                for (JSONObject old : list) {
                    entry = e.optLong("id") > 0 && old.optLong("id") == e.optLong("id") ? old : entry;
                }
                if (entry == null) {
                    entry = new JSONObject().put("id", nextId++).put("userid", uid);
                }
                saved.add(entry.put(level[4], e.optString(legacy[2])).put(level[3], e.optLong(legacy[3]))
                        .put(level[5], e.optInt("enroll_year")).putOpt("department", e.opt("department")).putOpt("dorm", e.opt("dorm")));
            }
            list.clear();
            list.addAll(saved);
        }
    }

    /** uid's schools as profile.getInfo's school_list reads them: each level's list under its legacy names. */
    synchronized JSONObject legacySchools(int uid) throws JSONException {
        JSONObject lists = new JSONObject();
        for (int i = 0; i < LEVELS.length; i++) {
            String[] level = LEVELS[i], legacy = LEGACY_LEVELS[i];
            JSONArray list = new JSONArray();
            for (JSONObject e : schoolList(uid, Integer.parseInt(level[0]))) {
                list.put(new JSONObject().put("id", e.optLong("id")).put(legacy[5], e.optString(level[4]))
                        .put(legacy[6], e.optLong(level[3])).put(legacy[7], e.optInt(level[5]))
                        .putOpt("department", e.opt("department")).putOpt("dorm", e.opt("dorm")));
            }
            lists.put(legacy[4], list);
        }
        return lists;
    }

    /**
     * profile.updateInfo's work list (values' save_workplace_info) takes the place of the user's work entries; an
     * entry sent with the company and start of one of them keeps its id and what only the REST calls set.
     */
    synchronized void saveLegacyWorks(int uid, JSONObject values) throws JSONException {
        JSONArray sent = new JSONObject(values.optString("save_workplace_info", "{}")).optJSONArray("workplace_list");
        List<JSONObject> list = works.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
        List<JSONObject> saved = new ArrayList<>();
        for (int j = 0; sent != null && j < sent.length(); j++) {
            JSONObject e = sent.getJSONObject(j), entry = null;
            for (JSONObject old : list) {
                entry = !saved.contains(old) && old.optString("workplace_name").equals(e.optString("workplace_name"))
                        && old.optInt("joinYear") == e.optInt("join_year") && old.optInt("joinMonth") == e.optInt("join_month") ? old : entry;
            }
            entry = entry != null ? entry : new JSONObject().put("id", nextId++).put("userid", uid);
            for (String[] field : WORK_FIELDS) {
                entry.put(field[0], e.optLong(field[1]));
            }
            saved.add(entry.put("workplace_name", e.optString("workplace_name")).put("is_for_vocation", e.optInt("is_for_vocation")));
        }
        if (sent != null) {
            list.clear();
            list.addAll(saved);
        }
    }

    /** uid's work entries as profile.getInfo's workplace_info reads them (NewWork.parseJson); none: null, left out. */
    synchronized JSONArray legacyWorks(int uid) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject e : works.getOrDefault(uid, new ArrayList<JSONObject>())) {
            JSONObject work = new JSONObject().put("id", e.optLong("id")).put("workplace_name", e.optString("workplace_name"))
                    .put("workplace_id", e.optLong("workplaceId")).put("is_for_vocation", e.optInt("is_for_vocation"));
            for (String[] field : WORK_FIELDS) {
                work.put(field[1], e.optLong(field[0]));
            }
            list.put(work);
        }
        return list.length() == 0 ? null : list;
    }

    // ---- answers ----

    synchronized JSONObject answer(String path, JSONObject p, Integer uid) throws JSONException {
        if (!path.startsWith("/userbase/v1/") && !path.startsWith("/search/base/v1/")) {
            return null;
        }
        if (uid == null) {
            return AccountApi.error(102, "请先登录");
        }
        switch (path) {
            case "/userbase/v1/getUsersBasicInfo":
                return basicInfo(p.optInt("userId", uid));
            case "/userbase/v1/updateUserName":
                newNameDemanded.remove(uid);
                return setFields(uid, p, "name", "nickName");
            case "/userbase/v1/check":
                return AccountApi.ok().put("data", new JSONObject().put("accountReset", false)
                        .put("nicknameReset", newNameDemanded.contains(uid)));
            case "/userbase/v1/updateUserContent":
                return setFields(uid, p, "content");
            case "/userbase/v1/updateUserHead":
                return setFields(uid, p, "headUrl", "largerUrl", "mainUrl", "tinyUrl");
            case "/userbase/v1/editSchoolInfo":
                return editSchool(uid, p);
            case "/userbase/v1/deleteSchoolInfo":
                return remove(schoolList(uid, p.optInt("type")), p.optLong("id"));
            case "/userbase/v1/getSchoolInfo":
                return AccountApi.ok().put("data", schoolInfo(p.optInt("userId", uid)));
            case "/userbase/v1/editWorkplaceInfo":
                return editWork(uid, p);
            case "/userbase/v1/deleteWorkplaceInfo":
                return remove(works.computeIfAbsent(uid, k -> new ArrayList<JSONObject>()), p.optLong("id"));
            case "/search/base/v1/findSchoolList":
                return find(schoolDirectory.getOrDefault(p.optInt("type"), new HashMap<Long, String>()), p.optString("searchStr"));
            case "/search/base/v1/findWorkplaceList":
                return find(workplaces, p.optString("searchStr"));
            case "/search/base/v1/findMajorList":
                Map<Long, String> majors = new LinkedHashMap<>();
                for (MediaApi.Major m : MediaApi.of(safe).majorsOf(p.optLong("universityId"))) {
                    majors.put(m.id, m.name);
                }
                return find(majors, p.optString("searchStr"));
            default:
                return null;
        }
    }

    private JSONObject setFields(int uid, JSONObject p, String... names) throws JSONException {
        JSONObject mine = fields.computeIfAbsent(uid, k -> new JSONObject());
        for (String name : names) {
            if (p.has(name)) {
                mine.put(name, p.getString(name));
            }
        }
        SafeServer.Account account = safe.account(uid);
        if (p.has("nickName") && account != null) {
            account.name = p.getString("nickName");
        }
        if (p.has("headUrl") && account != null) {
            account.headUrl = p.getString("headUrl");
        }
        return AccountApi.ok();
    }

    private List<JSONObject> schoolList(int uid, int levelBit) {
        return schools.computeIfAbsent(uid, k -> new HashMap<Integer, List<JSONObject>>())
                .computeIfAbsent(levelBit, k -> new ArrayList<JSONObject>());
    }

    /** Puts the entry in place of the user's entry with its id, or adds it with a new id; answers the id. */
    private JSONObject store(List<JSONObject> list, JSONObject entry, int uid) throws JSONException {
        entry.put("userid", uid);
        for (int i = 0; i < list.size(); i++) {
            if (entry.optLong("id") > 0 && list.get(i).optLong("id") == entry.optLong("id")) {
                list.set(i, entry);
                return AccountApi.ok().put("data", entry.getLong("id"));
            }
        }
        entry.put("id", nextId++);
        list.add(entry);
        return AccountApi.ok().put("data", entry.getLong("id"));
    }

    private JSONObject editSchool(int uid, JSONObject p) throws JSONException {
        for (String[] level : LEVELS) {
            int bit = Integer.parseInt(level[0]);
            if (p.optInt("type") == bit && p.optJSONObject(level[1]) != null) {
                JSONObject entry = new JSONObject(p.getJSONObject(level[1]).toString());
                String name = schoolDirectory.getOrDefault(bit, new HashMap<Long, String>()).get(entry.optLong(level[3]));
                if (name == null) {
                    return AccountApi.error(1098010, "学校不存在");
                }
                entry.put(level[4], name);
                for (MediaApi.Major major : MediaApi.of(safe).majorsOf(entry.optLong(level[3]))) {
                    if (major.id == entry.optLong("majorId")) {
                        entry.put("major", major.name);
                    }
                }
                return store(schoolList(uid, bit), entry, uid);
            }
        }
        return AccountApi.error(1098011, "参数错误");
    }

    private JSONObject editWork(int uid, JSONObject p) throws JSONException {
        JSONObject entry = p.optJSONObject("workplaceInfo");
        if (entry == null) {
            return AccountApi.error(1098011, "参数错误");
        }
        List<JSONObject> list = works.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
        String company = workplaces.get(entry.optLong("workplaceId"));
        for (JSONObject old : list) {
            company = company == null && old.optLong("id") == entry.optLong("id") ? old.optString("workplace_name") : company;
        }
        return store(list, new JSONObject(entry.toString()).put("workplace_name", company == null ? "" : company), uid);
    }

    private static JSONObject remove(List<JSONObject> list, long id) throws JSONException {
        for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
            if (it.next().optLong("id") == id) {
                it.remove();
                return AccountApi.ok();
            }
        }
        return AccountApi.error(1098012, "记录不存在");
    }

    private JSONObject schoolInfo(int uid) throws JSONException {
        JSONObject info = new JSONObject();
        for (String[] level : LEVELS) {
            info.put(level[2], new JSONArray(schoolList(uid, Integer.parseInt(level[0]))));
        }
        return info;
    }

    private JSONObject basicInfo(int userId) throws JSONException {
        SafeServer.Account account = safe.account(userId);
        if (account == null) {
            return AccountApi.error(1098004, "用户不存在");
        }
        JSONObject mine = fields.getOrDefault(userId, new JSONObject());
        // The home town, the region and the birthday the user saved with profile.updateInfo (MeApi's).
        JSONObject saved = MeApi.of(safe).profileValues(userId);
        JSONObject home = new JSONObject(saved.optString("update_home_city", "{}"));
        JSONObject region = new JSONObject(saved.optString("update_region", "{}"));
        JSONObject birthday = new JSONObject(saved.optString("update_birthday", "{}"));
        JSONObject user = new JSONObject().put("id", account.uid).put("gender", account.gender)
                .put("name", mine.optString("name", account.name)).put("nickname", account.name)
                .put("headUrl", account.headUrl).put("tinyUrl", mine.optString("tinyUrl", account.headUrl))
                .put("mainUrl", mine.optString("mainUrl", account.headUrl)).put("largeUrl", mine.optString("largerUrl", account.headUrl))
                .putOpt("homeProvince", home.opt("province")).put("homeCity", home.optString("city", account.city))
                .putOpt("provinceName", region.opt("province")).putOpt("cityName", region.opt("city"))
                .put("content", mine.optString("content", "")).put("birthYear", birthday.optInt("year"))
                .put("birthMonth", birthday.optInt("month")).put("birthDay", birthday.optInt("day"));
        return AccountApi.ok().put("data", new JSONObject().put("userInfo", user).put("schoolInfo", schoolInfo(userId))
                .put("realnameAuthStatus", MeApi.of(safe).idCardVerified(userId) ? 3 : 0)
                .put("workplaceInfo", new JSONArray(works.getOrDefault(userId, new ArrayList<JSONObject>()))));
    }

    private static JSONObject find(Map<Long, String> directory, String text) throws JSONException {
        JSONArray found = new JSONArray();
        for (Map.Entry<Long, String> e : directory.entrySet()) {
            if (!text.isEmpty() && e.getValue().contains(text)) {
                found.put(new JSONObject().put("id", e.getKey()).put("name", e.getValue()));
            }
        }
        return AccountApi.ok().put("data", found);
    }
}
