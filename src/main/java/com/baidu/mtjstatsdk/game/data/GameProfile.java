/*
 * Holds one player's game statistics (account, name, rate, type, level, grade) together with lists
 * of item changes, purchases, item uses, reached levels and tasks, and converts them to and from a
 * compact JSON object with one- to three-letter keys. The JSON constructor rebuilds a profile from
 * the object that toJson writes, and routes each record through the same add methods used at run
 * time, so their duplicate rules also apply when loading. The lists start as null and are created
 * by the first add call, and every list serializer returns null while its list is still absent.
 */
package com.baidu.mtjstatsdk.game.data;

import android.content.Context;

import com.baidu.mtjstatsdk.game.BDGStoreTools;
import com.baidu.mtjstatsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameProfile {
  private String accountId;
  private String gameName;
  private int rate = 0;
  private int type = 0;
  private int maxLevel = 0;
  private int grade = 0;
  private ArrayList<ItemChange> changes;
  private ArrayList<PurchaseRecord> purchases;
  private ArrayList<UseRecord> uses;
  private ArrayList<LevelRecord> levels;
  private ArrayList<TaskRecord> tasks;

  public GameProfile() {}

  /**
   * Each array section is parsed in its own try block, so a missing or malformed "chg" section
   * still lets "pch", "lev", "tsk" and "use" load. The six scalar fields share one try block, so
   * if "n" is missing, rate, type, maxLevel and grade keep their defaults of 0 while accountId is
   * already set.
   */
  public GameProfile(JSONObject profileObj) {
    try {
      this.accountId = profileObj.getString("d");
      this.gameName = profileObj.getString("n");
      this.rate = profileObj.getInt("a");
      this.type = profileObj.getInt("t");
      this.maxLevel = profileObj.getInt("l");
      this.grade = profileObj.getInt("g");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      parseChanges(profileObj.getJSONArray("chg"));
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    try {
      parsePurchases(profileObj.getJSONArray("pch"));
    } catch (JSONException e2) {
      e2.printStackTrace();
    }
    try {
      parseLevels(profileObj.getJSONArray("lev"));
    } catch (JSONException e3) {
      e3.printStackTrace();
    }
    try {
      loadTasks(profileObj.getJSONArray("tsk"));
    } catch (JSONException e4) {
      e4.printStackTrace();
    }
    try {
      parseUses(profileObj.getJSONArray("use"));
    } catch (JSONException e5) {
      e5.printStackTrace();
    }
  }

  /**
   * Static so a task list can be serialized without a profile; toJson passes its own tasks list. A
   * null message is written as "" and success as 1 or 0, which parseTasks and loadTasks read back
   * as r != 0.
   */
  public static JSONArray tasksToJsonArray(List<TaskRecord> array) throws JSONException {
    if (array == null) {
      return null;
    }
    JSONArray list = new JSONArray();
    int len = array.size();
    for (int i = 0; i < len; ++i) {
      TaskRecord item = (TaskRecord) array.get(i);
      JSONObject obj = new JSONObject();
      obj.put("v", item.getVersion());
      obj.put("i", item.getTaskId());
      obj.put("s", item.getStartTime());
      obj.put("e", item.getEndTime());
      obj.put("r", item.isSuccess() ? 1 : 0);
      obj.put("m", item.getMessage() == null ? "" : item.getMessage());
      obj.put("l", item.getLevel());
      obj.put("c", item.getCount());

      LogUtil.debug("statsdk", "taskListToJsonArray=" + obj.toString());
      list.put(obj);
    }
    return list;
  }

  /**
   * Mirrors tasksToJsonArray key for key, but returns a fresh list with no duplicate check, unlike
   * loadTasks, which adds through addTask. Any missing key throws JSONException and abandons the
   * whole list.
   */
  public static List<TaskRecord> parseTasks(JSONArray list) throws JSONException {
    List<TaskRecord> array = new ArrayList<TaskRecord>();
    for (int i = 0; i < list.length(); ++i) {
      JSONObject obj = (JSONObject) list.get(i);
      TaskRecord item = new TaskRecord(obj.getString("v"), obj.getString("i"), obj.getInt("l"));
      item.setEndTime(obj.getLong("e"));
      item.setStartTime(obj.getLong("s"));
      item.setMessage(obj.getString("m"));
      item.setSuccess(obj.getInt("r") == 0 ? false : true);
      item.setCount(obj.getInt("c"));
      array.add(item);
    }
    return array;
  }

  /**
   * Scans from the newest entry backwards and compares with equals, so a null changeId matches
   * nothing and the method returns null.
   */
  public ItemChange findChange(String changeId) {
    if (changes == null) {
      return null;
    }
    for (int i = changes.size() - 1; i >= 0; --i) {
      ItemChange item = changes.get(i);
      if (item != null && item.getChangeId().equals(changeId)) {
        return item;
      }
    }
    return null;
  }

  public JSONArray changesToJsonArray() throws JSONException {
    if (changes == null) {
      return null;
    }
    JSONArray list = new JSONArray();
    int len = changes.size();
    for (int i = 0; i < len; ++i) {
      ItemChange item = (ItemChange) changes.get(i);
      JSONObject obj = new JSONObject();
      obj.put("o", item.getChangeId());
      obj.put("i", item.getItemId());
      obj.put("a", item.getAmount());
      obj.put("va", item.getVirtualAmount());
      obj.put("p", item.getPayChannel());
      obj.put("t", item.getTime());
      obj.put("v", item.getVersion());
      obj.put("r", item.getResult());
      obj.put("l", item.getLevel());
      obj.put("c", item.getCacheState());
      list.put(obj);
    }
    return list;
  }

  /**
   * A null accountId is filled once from BDGStoreTools using context and appKey, and that value is
   * kept in the field, so this call changes the profile. Null strings are written as "" and absent
   * lists as empty arrays, so every key the JSON constructor reads is always present.
   */
  public JSONObject toJson(Context context, String appKey) throws JSONException {
    JSONObject obj = new JSONObject();
    if (accountId == null) {
      accountId = BDGStoreTools.getInstance().getAccountIDWithAppKey(context, appKey);
    }

    obj.put("d", accountId == null ? "" : accountId);
    obj.put("n", gameName == null ? "" : gameName);
    obj.put("a", rate);
    obj.put("t", type);
    obj.put("l", maxLevel);
    obj.put("g", grade);
    JSONArray sub1 = changesToJsonArray();
    if (sub1 == null) obj.put("chg", new JSONArray());
    else obj.put("chg", sub1);

    JSONArray sub2 = purchasesToJsonArray();
    if (sub2 == null) obj.put("pch", new JSONArray());
    else obj.put("pch", sub2);

    JSONArray sub3 = usesToJsonArray();
    if (sub3 == null) obj.put("use", new JSONArray());
    else obj.put("use", sub3);

    JSONArray sub4 = levelsToJsonArray();
    if (sub4 == null) obj.put("lev", new JSONArray());
    else obj.put("lev", sub4);

    JSONArray sub5 = tasksToJsonArray(tasks);
    if (sub5 == null) obj.put("tsk", new JSONArray());
    else obj.put("tsk", sub5);

    return obj;
  }

  /**
   * Caps only the upper end: 150 becomes 100, while -5 is stored unchanged.
   */
  public void setRate(int rate) {
    this.rate = rate > 100 ? 100 : rate;
  }

  /**
   * A level already in the list is logged and ignored, so each level number appears at most once
   * and its first date is kept. A secondUtc of 0 selects the two-argument LevelRecord constructor,
   * which is also the path for stored entries whose "s" is 0.
   */
  public void addLevel(int level, String dateStr, long secondUtc) {
    if (levels == null) {
      levels = new ArrayList<LevelRecord>();
    }

    int size = levels.size();
    if (size != 0) {
      for (int i = 0; i < size; i++) {
        LevelRecord record = (LevelRecord) levels.get(i);
        int temp = record.getLevel();
        if (temp == level) {
          LogUtil.info("statsdk", "level=" + level + "已经存在，不用重复添加");
          return;
        }
      }
    }

    LevelRecord item;
    if (secondUtc == 0) {
      item = new LevelRecord(level, dateStr);
    } else {
      item = new LevelRecord(level, dateStr, secondUtc);
    }
    levels.add(item);
  }

  /**
   * The first change with a given changeId wins and later ones are dropped silently, which makes
   * reloading the same JSON idempotent for changes.
   */
  public void addChange(ItemChange change) {
    if (changes == null) {
      changes = new ArrayList<ItemChange>();
    }

    int len = changes.size();
    for (int i = 0; i < len; ++i) {
      ItemChange item = (ItemChange) changes.get(i);
      if (item.getChangeId().equals(change.getChangeId())) {
        return;
      }
    }
    changes.add(change);
  }

  /**
   * No duplicate check here, unlike changes, tasks and levels, so parsing the same "pch" array
   * twice doubles the purchases.
   */
  public void addPurchase(PurchaseRecord record) {
    if (purchases == null) {
      purchases = new ArrayList<PurchaseRecord>();
    }
    purchases.add(record);
  }

  /**
   * Tasks are unique by taskId; a second record with the same id is ignored rather than replacing
   * the first.
   */
  public void addTask(TaskRecord taskRecord) {
    if (tasks == null) {
      tasks = new ArrayList<TaskRecord>();
    }

    int len = tasks.size();
    for (int i = 0; i < len; ++i) {
      TaskRecord item = (TaskRecord) tasks.get(i);
      if (item.getTaskId().equals(taskRecord.getTaskId())) {
        return;
      }
    }
    tasks.add(taskRecord);
  }

  public void addUse(UseRecord use) {
    if (uses == null) {
      uses = new ArrayList<UseRecord>();
    }
    uses.add(use);
  }

  /**
   * Every change loaded from JSON is marked with cache state 1, whatever "c" value was written,
   * because the stored "c" key is not read back.
   */
  public void parseChanges(JSONArray list) throws JSONException {
    for (int i = 0; i < list.length(); ++i) {
      JSONObject obj = (JSONObject) list.get(i);
      ItemChange item =
          new ItemChange(
              obj.getString("o"),
              obj.getString("i"),
              obj.getDouble("a"),
              obj.getInt("va"),
              obj.getInt("p"),
              obj.getString("v"),
              obj.getLong("t"),
              obj.getInt("r"),
              obj.getInt("l"));
      item.setCacheState(1);
      addChange(item);
    }
  }

  public JSONArray purchasesToJsonArray() throws JSONException {
    if (purchases == null) {
      return null;
    }
    JSONArray list = new JSONArray();
    int len = purchases.size();
    for (int i = 0; i < len; ++i) {
      PurchaseRecord item = (PurchaseRecord) purchases.get(i);
      JSONObject obj = new JSONObject();
      obj.put("i", item.getItemId());
      obj.put("n", item.getCount());
      obj.put("p", item.getPrice());
      obj.put("t", item.getTime());
      obj.put("v", item.getVersion());
      obj.put("l", item.getLevel());

      list.put(obj);
    }
    return list;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * Clamps to 1000 before recording, so 1200 adds a level record of 1000 and sets maxLevel to
   * 1000. maxLevel is overwritten even when the level already exists or is lower, so setting 5 and
   * then 3 leaves maxLevel at 3.
   */
  public void setMaxLevel(int level, String dateStr, long secondUtc) {
    if (level > 1000) level = 1000;
    addLevel(level, dateStr, secondUtc);
    maxLevel = level;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public void parsePurchases(JSONArray list) throws JSONException {
    for (int i = 0; i < list.length(); ++i) {
      JSONObject obj = (JSONObject) list.get(i);
      PurchaseRecord item =
          new PurchaseRecord(
              obj.getString("i"),
              obj.getInt("n"),
              obj.getInt("p"),
              obj.getString("v"),
              obj.getLong("t"),
              obj.getInt("l"));
      addPurchase(item);
    }
  }

  public JSONArray usesToJsonArray() throws JSONException {
    if (uses == null) {
      return null;
    }
    JSONArray list = new JSONArray();
    int len = uses.size();
    for (int i = 0; i < len; ++i) {
      UseRecord item = (UseRecord) uses.get(i);
      JSONObject obj = new JSONObject();
      obj.put("i", item.getItemId());
      obj.put("n", item.getCount());
      obj.put("t", item.getTime());
      obj.put("v", item.getVersion());
      obj.put("l", item.getLevel());

      list.put(obj);
    }
    return list;
  }

  public void setGrade(int grade) {
    this.grade = grade;
  }

  public void setGameName(String gameName) {
    this.gameName = gameName;
  }

  public void parseUses(JSONArray list) throws JSONException {
    for (int i = 0; i < list.length(); ++i) {
      JSONObject obj = (JSONObject) list.get(i);
      UseRecord item =
          new UseRecord(
              obj.getString("i"),
              obj.getInt("n"),
              obj.getString("v"),
              obj.getLong("t"),
              obj.getInt("l"));
      addUse(item);
    }
  }

  public TaskRecord findTask(String taskId) {
    if (tasks == null) {
      return null;
    }
    for (int i = tasks.size() - 1; i >= 0; --i) {
      TaskRecord item = (TaskRecord) tasks.get(i);
      if (item != null && item.getTaskId().equals(taskId)) {
        return item;
      }
    }
    return null;
  }

  public JSONArray levelsToJsonArray() throws JSONException {
    if (levels == null) {
      return null;
    }
    JSONArray list = new JSONArray();
    int len = levels.size();
    for (int i = 0; i < len; ++i) {
      LevelRecord item = (LevelRecord) levels.get(i);
      JSONObject obj = new JSONObject();
      obj.put("l", item.getLevel());
      obj.put("s", item.getSecondUtc());
      obj.put("v", item.getDateStr());
      list.put(obj);
    }
    return list;
  }

  /**
   * Passes the stored "s" value straight to addLevel, so levels saved with secondUtc 0 are rebuilt
   * through the two-argument constructor path.
   */
  public void parseLevels(JSONArray list) throws JSONException {
    for (int i = 0; i < list.length(); ++i) {
      JSONObject obj = (JSONObject) list.get(i);
      addLevel(obj.getInt("l"), obj.getString("v"), obj.getLong("s"));
    }
  }

  // 从 JSON 加载任务
  public void loadTasks(JSONArray list) throws JSONException {
    // Same field mapping as parseTasks, but each record goes through addTask, so a taskId already
    // held by the profile is skipped.
    for (int i = 0; i < list.length(); ++i) {
      JSONObject obj = (JSONObject) list.get(i);
      TaskRecord item = new TaskRecord(obj.getString("v"), obj.getString("i"), obj.getInt("l"));
      item.setEndTime(obj.getLong("e"));
      item.setStartTime(obj.getLong("s"));
      item.setMessage(obj.getString("m"));
      item.setSuccess(obj.getInt("r") == 0 ? false : true);
      item.setCount(obj.getInt("c"));
      addTask(item);
    }
  }
}
