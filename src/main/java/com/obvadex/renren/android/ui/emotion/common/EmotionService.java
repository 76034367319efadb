/*
 * Builds the ViewPager pages of emoticon grids and turns grid taps into edits of an EditText. A
 * tap on an emoticon inserts its picture span at the cursor and records the emoticon, and a tap on
 * the last cell of a page deletes from the text. Used emoticons wait in updateEmption, newest last
 * and at most 20, until updateEmotion writes each one through EmotionDao, updating known rows and
 * inserting new ones. The full set comes from RenRenEmotionDao and the recently used set from
 * EmotionDao; deleteOverdueEmotion drops stored emoticons that are no longer in the full set.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.emotion.Emotion;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;

import java.util.ArrayList;
import java.util.List;

public class EmotionService  {
    private EmotionDao dao;
    private RenRenEmotionDao  renrenDao;
    private LayoutInflater inflater;
    private Context  context;
    /**
     * Stays null after the one-argument constructor until setEdit is called; gridViewClick inserts
     * only when it is set.
     */
    private EditText edit;
    /**
     * Caps the buffer in addUpdateEmotion and is also the emoticons-per-page count in
     * getPageAdapter, whose pages get one extra cell.
     */
    public final static int MAXEMOTIONCOUNT =20;
    /**
     * Emoticons picked since the last updateEmotion, oldest first; filled by addUpdateEmotion and
     * emptied by updateEmotion.
     */
    public List<Emotion> updateEmption = new ArrayList<Emotion>();
    private static final String TAG = "EmotionService";

    public void setEdit(EditText edit) {
        this.edit = edit;
    }
    public EmotionService(Context c){
        dao = new EmotionDao(c);
        renrenDao = new RenRenEmotionDao(c);
        inflater = LayoutInflater.from(c);
        context = c;
    }


    public EmotionService(Context c,EditText edit){
        dao = new EmotionDao(c);
        renrenDao = new RenRenEmotionDao(c);
        inflater = LayoutInflater.from(c);
        this.edit = edit;
        context = c;
    }
    
    public void insertEmotionItem(Emotion emoti){
        // When commonCache is null, dao.getCommentPages() runs before the check; if the cache is
        // still null afterwards, the emoticon is inserted as new.
        if(dao.commonCache == null){
            dao.getCommentPages();
        }
        // Membership uses Emotion.equals through List.contains; a known emoticon is updated and
        // any other is inserted.
        if(dao.commonCache != null && dao.commonCache.contains(emoti)){
            dao.updateEmotionItem(emoti);
        }else{
            dao.insertEmotion(emoti);
        }
    }

    /**
     * sava update data to updateEmotion 
     * public for the gridview click method
     * @param emoti
     */
    public void addUpdateEmotion(Emotion emoti){

        // The buffer is a most-recent list: a repeated emoticon moves to the end, and at 20
        // entries a new one pushes out index 0. Example: with 20 entries and a new emoticon, the
        // oldest is removed and the size stays 20.
        if(updateEmption.size() == MAXEMOTIONCOUNT ){
            if(!updateEmption.contains(emoti)){
                updateEmption.remove(0);
                updateEmption.add(emoti);
            }else{
                updateEmption.remove(emoti);
                updateEmption.add(emoti);
            }
        }else {
            if(!updateEmption.contains(emoti)){
                updateEmption.add(emoti);
            }else{
                updateEmption.remove(emoti);
                updateEmption.add(emoti);
            }
        }
    }

    /**
     * 提交数据
     */
    public void updateEmotion(){
        long start = System.currentTimeMillis();
        // An empty buffer writes nothing.
        if(updateEmption==null || updateEmption.size() <=0)
            return ;
        for(Emotion emotion :updateEmption){
            insertEmotionItem(emotion);
        }
        start =System.currentTimeMillis();
        // Emoticons are written in the order they were picked, then cleared so the next batch
        // starts empty.
        updateEmption.clear();
    }

    public List<List<Emotion>> getAllPagers(){
       return  renrenDao.getAllPages();
    }
    public List<List<Emotion>> getCommentPages(){
        return  dao.getCommentPages();
    }

    public View getNearestPageAdapter(List<Emotion> emotionsList,int column){
        final View v = inflater.inflate(R.layout.viewpage_item, null);
        // Changes the caller's list in place. A list of 1 to 15 emoticons is padded to 15 with
        // placeholder Emotion objects named "0", "1" and so on; an empty list or one over 15 is
        // left as is. Example: 12 emoticons get 3 placeholders named "0", "1" and "2".
        if(emotionsList.size() <=15  && emotionsList.size() > 0){
            int temp = 15 - emotionsList.size() ;
            for(int i = 0 ; i < temp ; i++){
                emotionsList.add(new Emotion(i+""));
            }
        }
        final GridView gridView = (GridView) v.findViewById(R.id.gridview);
        ImageAdapter adapter = new ImageAdapter(context,emotionsList,true);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(column);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Clicks go through the same gridViewClick as the full pages, so the last cell of
                // this grid also deletes text.
                gridViewClick(gridView, view, position);
            }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE keeps the grid from scrolling its own cells.
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    return true; // 禁止滑动
                } else {
                    return false;
                }
            }
        });
        
        return v;
    }

    public List<View> getPageAdapter( List<List<Emotion>> list){
        // gridview adapter
        List<View> adapterList = new ArrayList<View>();
        for(List<Emotion> emotionsList : list){
          final View v = inflater.inflate(R.layout.viewpage_item, null);

            // Each page ends up with at least 21 cells, and gridViewClick treats the last one as
            // delete. A full page of 20 gets one placeholder named "test"; a page of 17 gets 4
            // placeholders named "0" to "3". The caller's inner lists are changed in place.
            if (emotionsList.size() == MAXEMOTIONCOUNT) {
                emotionsList.add(new Emotion("test"));
            } else {
                int temp = MAXEMOTIONCOUNT + 1 - emotionsList.size();
                for (int i = 0; i < temp; i++) {
                    emotionsList.add(new Emotion(i + ""));
                }
            }

            final GridView gridView = (GridView) v.findViewById(R.id.gridview);
            ImageAdapter adapter = new ImageAdapter(context, emotionsList);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    gridViewClick(gridView, view, position);
                }
            });

            gridView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(MotionEvent.ACTION_MOVE == event.getAction())
                        return true; //禁止滑动
                    else
                        return  false;
                }
            });

            adapterList.add(v);
        }
        return  adapterList;    
    
    }
    
    public List<View> getGifPageAdapter(List<String> list, List<String> diyPath, EmotionComponent.CoolEmotionSelectListener listener) {
        List<View> adapterList = new ArrayList<View>();
        //每8条表情一页
        int pageCount = (list.size() / 8);
        // Ceiling division into pages of 8. Example: 19 GIFs give 19/8 = 2, and since 16 < 19 the
        // count becomes 3, with pages of 8, 8 and 3.
        if (pageCount * 8 < list.size()) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {
            // Every page holds 8 except the last, which takes the remainder.
            int itemCount = list.size() > (i+1) * 8 ? 8 : list.size() - i * 8;
            List<String> mylist = new ArrayList<String>();
            List<String> mydiy = new ArrayList<String>();
            for (int j = 0; j < itemCount; j++) {
                int index = i * 8 + j;
                mylist.add(list.get(index));
                // diyPath is read at the same indices as list, so when it is given it must be at
                // least as long as list.
                if (diyPath != null) {
                    mydiy.add(diyPath.get(index));
                }
            }
          final View v = inflater.inflate(R.layout.viewpage_gifitem, null);
          // Taps on GIF cells reach the listener through the adapter. No item-click listener is
          // set here, so no cell acts as delete.
          GifImageAdapter adapter = new GifImageAdapter(context, mylist);
          adapter.setListener(listener);
          // Only pages that received diy entries get setDiyPath.
          if (mydiy.size() != 0) {
              adapter.setDiyPath(mydiy);
          }
            final GridView gridView = (GridView) v.findViewById(R.id.gridview);//表情
            gridView.setAdapter(adapter);
            gridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEvent.ACTION_MOVE == event.getAction())
                        return true; // 禁止滑动
                    else
                        return false;
                }
            });
            adapterList.add(v);
        }
        Log.d(TAG, "list size " + adapterList.size());
        return adapterList;
    }
    
    public void gridViewClick(GridView gridView,View view,int position){
        gridViewClick(gridView, view, position, true);
    }

    public void gridViewClick(GridView gridView,View view,int position,boolean pic){
        // IF CHICK THE LAST BUTTON ONE PER ONE DELTET THE TEXT 
        // IF CHICK THE EMOTION INSERT THE TEXTCONTENT AND MIRROT TO THE EMOTION AND ADD ONCEMOTIO COUNT
        if(position == gridView.getCount()-1 && pic){
            if(!edit.getText().toString().equals("")){
                ImageSpanManager deletespan = new ImageSpanManager(context);
                deletespan.deleteEditeContent(edit, ImageSpanManager.REGEX,renrenDao.renEmotionCache);
            }
        }else {

            // The cell's tag must be an EmotionHolder whose object is an Emotion; a null emotion
            // ends the click with no change.
            EmotionHolder emohold = (EmotionHolder) view.getTag();
            Emotion emotion = (Emotion) emohold.object;
            if(emotion == null)
                return ;

            if (edit != null) {
                // Inserts at the selection start, so with a range selected the emoticon goes
                // before the range rather than replacing it.
                int position1 = edit.getSelectionStart();
                SpannableString spannable = RenrenEmotionTools.translateEmotionStringToPic(emotion.getEmotionName());
                // 将表情字符串插入到输入框中光标所在位置
                Editable edite = edit.getText();
                edite.insert(position1, spannable);

                // Only emoticons actually inserted are buffered for updateEmotion.
                addUpdateEmotion(emotion);
            }
        }
    }

    /**
     * 删除已不在表情库中的缓存表情
     */
    public void deleteOverdueEmotion(){
        long start = System.currentTimeMillis();
        // Nothing is compared when EmotionDao holds no emoticons.
        List<Emotion> cacheEmotion = dao.getAllEmotiom();
        if(cacheEmotion.size() == 0){
            return ;
        }
        List<Emotion> emotionAls = renrenDao.getAllEmotion();

        for(Emotion emotion :cacheEmotion){
            // Matching uses Emotion.equals through List.contains, so any stored emoticon absent
            // from the RenRenEmotionDao set is deleted.
            if(!emotionAls.contains(emotion)){
                dao.deleteEmotionItem(emotion);
            }
        }

        start =System.currentTimeMillis();

    }

}
