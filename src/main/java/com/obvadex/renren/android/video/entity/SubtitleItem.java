/*
 * Holds one subtitle track's metadata and its parsed lines in two queues: subtitleLines is the
 * working queue and backupLines is the set that reset restores it from. copy builds an item whose
 * lines are separate cloned objects. parseData fills only id, url and description from JSON and
 * leaves both queues empty.
 */
package com.obvadex.renren.android.video.entity;

import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayDeque;
import java.util.Queue;

public class SubtitleItem{

    /**
     * 字幕的id
     */
    public int id = 0;
    /**
     * 字幕的下载url
     */
    public String downLoadUrl = "";

    /**
     * 字幕的描述
     */
    public String description = "";
    /**
     * 解析完后的字幕行
     */
    public Queue<SubtitleLine> subtitleLines = new ArrayDeque<SubtitleLine>();

    /**
     * 备份字幕行（reset时用于恢复字幕行）
     */
    public Queue<SubtitleLine> backupLines = new ArrayDeque<SubtitleLine>();
    /**
     * 字幕的原路径
     */
    public String srcPath;



    /**
     * Refills the working queue with every backup line in backup order; an empty backup leaves
     * subtitleLines empty.
     */
    public void reset(){
        subtitleLines.clear();
        subtitleLines.addAll(backupLines);
    }

    /**
     * srcPath is not carried over, and the copy's backup is rebuilt from its own cloned lines
     * rather than copied from this item's backup.
     */
    public SubtitleItem copy(){
        SubtitleItem item = new SubtitleItem();
        item.id = id;
        item.downLoadUrl = downLoadUrl;
        item.description = description;
        item.subtitleLines.clear();
        item.backupLines.clear();
        try {
            for (SubtitleLine line:subtitleLines) {
                item.subtitleLines.add(line.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The backup holds the same clones as the working queue, so a copy taken after lines were
        // removed from subtitleLines resets to that shorter set.
        item.backupLines.addAll(item.subtitleLines);
        return item;
    }

    /**
     * Returns null for a null object; srcPath and both line queues are not filled here.
     */
    public static SubtitleItem parseData(JsonObject object){
        if (object == null){
            return null;
        }
        SubtitleItem data = new SubtitleItem();
        data.id = (int)object.getNum("id");
        data.downLoadUrl = object.getString("url");
        data.description = object.getString("description");
        return data;
    }

}
