/*
 * Shows a row of level names in a cover flow and marks how far the current grade reaches. setGrade
 * stores the grade and gender, redraws, then scrolls the flow to that grade. getCount, getItem and
 * getCoverFlowItem all read the same gender field, so one gender change switches the count, the
 * names and the background checks together. The index of a name in its array is its rank.
 */
package com.welberen.app.view.mine.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welberen.app.utils.WindowUtil;
import com.welberen.app.widget.fancyoverflow.FancyCoverFlow;
import com.welberen.app.widget.fancyoverflow.FancyCoverFlowAdapter;

import java.util.Arrays;

import xyz.privevik.app.base.R;

/**
 * Cover-flow adapter over one of two ten-entry level lists: gender 0 uses femaleLevels, any other
 * value uses maleLevels. Items up to and including the current grade get one background, and later
 * items get the other.
 */
public class FlowerFancyCoverFlowAdapter extends FancyCoverFlowAdapter {

    /**
     * Order matters: a grade's rank is its indexOf in this array, both for the backgrounds and for
     * the selection in setGrade.
     */
    private String[] femaleLevels= new String[]{"村花","班花","系花","院花","校花","市花","省花","国花","天香","女神"};
    private String[] maleLevels= new String[]{"花农","花粉","花匠","花艺","花圃","花海","花城","护花","国色","男神"};
    private Activity activity;
    /**
     * Reassigned on every bind, so it only refers to the view of the item bound last.
     */
    private TextView flowerLevelTv;
    /**
     * The default is femaleLevels[0], so before setGrade is called only position 0 counts as
     * reached.
     */
    private String grade="村花";
    /**
     * 0 matches the default grade, which comes from femaleLevels.
     */
    private int gender=0;
    public FlowerFancyCoverFlowAdapter(Activity activity) {
        this.activity=activity;
    }

    @Override
    public int getCount() {
        if(gender==0){
            return femaleLevels.length;
        }else {
            return maleLevels.length;
        }

    }

    @Override
    public String getItem(int i) {
        if (gender==0){
            return femaleLevels[i];
        }else {
            return maleLevels[i];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; a new one is inflated without a parent, which is why
        // its layout params are set below.
        if (convertView==null) {
            convertView =  LayoutInflater.from(activity).inflate(R.layout.adapter_flower_fancy_cover_flow,null);
        }
        flowerLevelTv = convertView.findViewById(R.id.flower_level_tv);
        // Each item is a third of the screen wide and 600 pixels tall, e.g. 360 by 600 on a screen
        // 1080 pixels wide, so about three fit across.
        convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(WindowUtil.getScreenWidth(activity)/3, 600));
        if (gender==0){
            // With the grade at index 3, positions 0 to 3 get the first background and 4 to 9 the
            // second; a grade not in the list gives -1, so every item gets the second.
            if(Arrays.asList(femaleLevels).indexOf(grade)>=position){
                flowerLevelTv.setBackgroundResource(R.mipmap.t1_garden_view_hp);
            }else {
                flowerLevelTv.setBackgroundResource(R.mipmap.t1_garden_view_hp1);
            }
        }else {
            if(Arrays.asList(maleLevels).indexOf(grade)>=position){
                flowerLevelTv.setBackgroundResource(R.mipmap.t1_garden_view_hp);
            }else {
                flowerLevelTv.setBackgroundResource(R.mipmap.t1_garden_view_hp1);
            }
        }
        flowerLevelTv.setText(getItem(position));
        return convertView;
    }

    /**
     * A grade that is not in the chosen list makes indexOf pass -1 to setSelection.
     */
    public void setGrade(String grade,int gender, FancyCoverFlow flow) {
        this.grade=grade;
        this.gender=gender;
        // Redrawing before the selection lets the flow count and draw from the new gender's list.
        notifyDataSetChanged();
        if (this.gender==0){
            flow.setSelection(Arrays.asList(femaleLevels).indexOf(this.grade));
        }else {
            flow.setSelection(Arrays.asList(maleLevels).indexOf(this.grade));
        }
    }
}
