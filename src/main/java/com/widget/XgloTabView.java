/*
 * A single tab item made of an icon, a label and a dot badge, inflated from R.layout.vw_tab. It
 * holds two image resources, normal and selected, which come from XML attributes or from bindData.
 * setonSelected switches between those images and between two label colours. isSelected is
 * overridden to report this class's own flag, so setonSelected is what changes that result, not
 * View.setSelected.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.R;

public class XgloTabView extends LinearLayout {

    ImageView ivTab;
    TextView tvTab;
    TextView tvDot;
    /**
     * Both resource ids stay 0 until they are set. Showing 0 through setImageResource leaves the
     * icon blank.
     */
    private int mSrcNor;
    private int mSrcPre;
    private boolean mSelectedFlag=false;

    public XgloTabView(Context context) {
        this(context, null);
    }

    public XgloTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XgloTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.vw_tab, this, true);
        tvTab = findViewById(R.id.tvTab);
        ivTab = findViewById(R.id.ivTab);
        tvDot=findViewById(R.id.tvDot);

        if (attrs != null) {
            // Only attributes that are present are applied. The selected icon is stored but not
            // shown until setonSelected(true) is called.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabView);
            if(ta.hasValue(R.styleable.TabView_tab_title)){
                String title=ta.getString(R.styleable.TabView_tab_title);
                tvTab.setText(title);
            }
            if (ta.hasValue(R.styleable.TabView_tab_src_nor)) {
                mSrcNor = ta.getResourceId(R.styleable.TabView_tab_src_nor, 0);
                ivTab.setImageResource(mSrcNor);
            }
            if (ta.hasValue(R.styleable.TabView_tab_src_sel)) {
                mSrcPre = ta.getResourceId(R.styleable.TabView_tab_src_sel, 0);
            }
            ta.recycle();
        }
    }

    public void bindData(String tvStr,int norSrc,int preSrc){
        if(tvTab!=null){
            tvTab.setText(tvStr);
        }
        // A norSrc of 0 keeps the previous pair, so preSrc is ignored too. For example,
        // bindData("Home", 0, x) changes only the label.
        if(norSrc!=0){
            mSrcNor = norSrc;
            mSrcPre = preSrc;
            ivTab.setImageResource(mSrcNor);
        }
        // bindData always leaves the tab unselected, with the normal icon and the common_h3
        // colour.
        setonSelected(false);
    }
    public void setonSelected(boolean selectedFlag) {
        this.mSelectedFlag=selectedFlag;
        if (selectedFlag) {
            ivTab.setImageResource(mSrcPre);
            tvTab.setTextColor(getColor(R.color.colorPrimary));
        } else {
            ivTab.setImageResource(mSrcNor);
            tvTab.setTextColor(getColor(R.color.common_h3));

        }
    }

    /**
     * This turns a colour resource id into an ARGB int for the view's context, which works on all
     * API levels through ContextCompat.
     */
    public int getColor(int colorRes){
        return ContextCompat.getColor(getContext(),colorRes);
    }

    public void setTabTitle(String title){
        tvTab.setText(title);
    }
    public String getTabTitle(){
       return tvTab.getText().toString();
    }

    @Override
    public boolean isSelected() {
        return mSelectedFlag;
    }

    /**
     * GONE hides the badge and also frees the space it took up.
     */
    public void setFlag(boolean show){
        tvDot.setVisibility(show?VISIBLE:GONE);
    }
}
