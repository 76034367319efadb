/*
 * Groups PhotoFilter values into six named categories, each starting at the ordinal of a chosen
 * PhotoFilter. A filter belongs to the category whose start it has reached and whose successor's
 * start it has not, which assumes the constants are declared in ascending start order.
 */
package com.obvadex.renren.android.publisher.photo;

import java.util.ArrayList;
import java.util.List;

public enum FilterCategory {
    CAMERAMAN(PhotoFilter.MUMU.ordinal(),"摄影师"),PORTRAIT(PhotoFilter.WIZARDOFOZ.ordinal(),"PORTRAIT"),LIGHTSHADOW(PhotoFilter.LOMO.ordinal(),"光影")
    ,LIGHT(PhotoFilter.GALAXY.ordinal(),"LIGHT"),LITERATURE(PhotoFilter.MOJITO.ordinal(),"文艺"),OLDTIMES(PhotoFilter.BRIGHT.ordinal(),"回忆");
    public int position;
    public String name;
    FilterCategory(int position,String name){
        this.position =  position;
        this.name = name;
    }
    /**
     * Returns a new list of all six categories in declaration order, whatever the argument is.
     */
    public static List<FilterCategory> getFilterCategoryList(boolean foundyou){
        List<FilterCategory> list = new ArrayList<FilterCategory>();
        for(FilterCategory filterCategory:values()){
            list.add(filterCategory);
        }
        return list;
    }
    /**
     * Checks each adjacent pair of starts. For example, a filter whose ordinal lies between LOMO's
     * and GALAXY's gives LIGHTSHADOW. Once i reaches the last index, OLDTIMES is returned, so any
     * filter not matched earlier ends up there, including one below CAMERAMAN's start.
     */
    public static FilterCategory getFilterCategory(PhotoFilter filter){
        for (int i = 0,length = values().length;i<length;i++) {
            if(i > length -2){
               return FilterCategory.values()[i];
            }
             if(filter.ordinal()  >= FilterCategory.values()[i].position && filter.ordinal() < FilterCategory.values()[i+1].position){
                return FilterCategory.values()[i];
            }
        }
        return null;
    }
}
