/*
 * Acts as the displayed label sequence: selected labels first, then public labels whose type is
 * not STATUS_SHARE. selectedList, publicList and hashSetPublic are the state, and merge rebuilds
 * the displayed content from them. Before rebuilding, merge uses resetType to mark each selected
 * label shared if it is public and personal otherwise. Because models are pooled, a selected
 * public label is the same object in publicList, so marking it shared hides it from the public
 * part. addIn allows at most 10 selected labels and refuses duplicates by trimmed label.
 */
package com.obvadex.renren.android.profile.info;

import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * list的逻辑处理类
 */
public class InterestModelList<T> extends ArrayList<InterestSingleModel> {
    //用于存放已选择的标签
    public ArrayList<InterestSingleModel> selectedList = new ArrayList<InterestSingleModel>();
    //用于存放公共标签（包含已选择以及可选择）
    public ArrayList<InterestSingleModel> publicList = new ArrayList<InterestSingleModel>();
    //公共标签集合，用于判断标签是否为公共标签
    HashSet<InterestSingleModel> hashSetPublic = new HashSet<InterestSingleModel>();

    /**
     * When true, addIn(item) puts a new label at the front of selectedList. When false, it appends
     * the label.
     */
    private boolean topMode = true;

    public InterestModelList(ArrayList<InterestSingleModel> selectedList,
                             ArrayList<InterestSingleModel> publicList) {
        this.selectedList.clear();
        this.selectedList.addAll(selectedList);
        this.publicList.clear();
        this.publicList.addAll(publicList);
        this.hashSetPublic.clear();
        this.hashSetPublic.addAll(publicList);
        merge();
    }

    /**
     * 设置添加标签模式，即是否添加在list前端，默认是true
     *
     * @param topMode
     */
    public void setMode(boolean topMode) {
        this.topMode = topMode;
    }

    /**
     * 更新list数据
     *
     * @param selectedList 已选择的标签
     * @param publicList   公共标签
     */
    public synchronized void updateList(ArrayList<InterestSingleModel> selectedList,
                                        ArrayList<InterestSingleModel> publicList) {
        // destroy also clears the model pool, so labels fetched after this are new instances.
        destroy();//类似于清空
        this.selectedList.clear();
        this.selectedList.addAll(selectedList);
        this.publicList.clear();
        this.publicList.addAll(publicList);
        this.hashSetPublic.clear();
        this.hashSetPublic.addAll(publicList);
        merge();
    }

    /**
     * 更新展示的标签list ，可以是选择标签也可以是不可选择标签
     *
     * @param selectedList
     */
    public synchronized void updateList(ArrayList<InterestSingleModel> selectedList) {
        clear();
        // Public labels from the previous selection are reset to undefined so they show up again
        // in the public part unless the new selection includes them.
        for (InterestSingleModel item : this.selectedList) {
            if (hashSetPublic.contains(item)) {
                item.type = InterestSingleModel.STATUS_UNDEFINED;
            }
        }
        this.selectedList.clear();
        this.selectedList.addAll(selectedList);
        merge();
    }

    /**
     * 对被选择的list做出最后的展示
     */
    protected synchronized void merge() {
        // For example, selected [A, X] with A public, and public [A, B]. A becomes shared and X
        // personal, and the display is [A, X, B] because the shared A is skipped in the public
        // part. This works only when both lists hold the same instance of A.
        clear();
        resetType();
        this.addAll(selectedList);
        // 移出重复的标签
        // 0 未设置，1 个人 2公共
        for (InterestSingleModel item : publicList) {
            if (item.type != InterestSingleModel.STATUS_SHARE) {
                this.add(item);
            }
        }
    }

    private synchronized void resetType() {
        for (InterestSingleModel item : selectedList) {
            if (hashSetPublic.contains(item)) {
                item.type = InterestSingleModel.STATUS_SHARE;
            }else{
                item.type = InterestSingleModel.STATUS_PERSON;
            }
        }
    }


    /**
     * 删除操作
     * @param interestSingleModel
     */
    public synchronized void delete(InterestSingleModel interestSingleModel) {
        InterestSingleModel model = interestSingleModel;
        // A public label is marked undefined and the list is merged again, so it moves back into
        // the public part. A personal label is removed from both lists without a merge.
        if (hashSetPublic.contains(model)) {
            model.type = InterestSingleModel.STATUS_UNDEFINED;
            selectedList.remove(model);
            merge();
        } else {
            selectedList.remove(model);
            remove(model);
        }
    }

    public synchronized boolean addIn(final InterestSingleModel item){

        if(selectedList.size()>=10){
            Methods.showToast("最多只能添加10个标签", true);
            return false;
        }
        for (InterestSingleModel string : selectedList) {
            if(item.equals(string)){
                Methods.showToast("标签重复添加", true);
                return false;
            }
        }
        // A public label goes through merge. A personal label is instead inserted at display index
        // 0 with no merge, so it leads the display even when topMode is false.
        if (hashSetPublic.contains(item)) {
            item.type = InterestSingleModel.STATUS_SHARE;
            if (topMode) {
                selectedList.add(0, item);
            } else {
                selectedList.add(item);
            }
            merge();
        } else {
            item.type = InterestSingleModel.STATUS_PERSON;
            if (topMode) {
                selectedList.add(0, item);
            } else {
                selectedList.add(item);
            }
            add(0,item);

        }
        return true;
    }

    public synchronized boolean addIn(final InterestSingleModel item,int place){
        if(selectedList.size()>=10){
            Methods.showToast("最多只能添加10个标签", true);
            return false;
        }
        for (InterestSingleModel string : selectedList) {
            if(item.equals(string)){
                Methods.showToast("标签重复添加", true);
                return false;
            }
        }
        if (hashSetPublic.contains(item)) {
            item.type = InterestSingleModel.STATUS_SHARE;
            // When place is out of range, including equal to the size, the label is appended. Both
            // branches then rebuild the display through merge.
            if (place>=0 && place<selectedList.size()) {
                selectedList.add(place, item);
            } else {
                selectedList.add(item);
            }
            merge();
        } else {
            item.type = InterestSingleModel.STATUS_PERSON;
            if (place>=0 && place<selectedList.size()) {
                selectedList.add(place, item);
            } else {
                selectedList.add(item);
            }
           merge();

        }
        return true;
    }

    /**
     * Returns the position within selectedList, not within the displayed list, or -1 if the label
     * is not selected.
     */
    public int getIndex(InterestSingleModel model) {
        int index = -1;
        for (int i=0;i<selectedList.size();i++) {
            if(model.equals(selectedList.get(i))){
                return i;
            }
        }
        return index;
    }

    public void destroy() {
        clear();
        selectedList.clear();
        publicList.clear();
        hashSetPublic.clear();
        //清除对象池中的对象
        InterestSingleModel.clear();
    }


}
