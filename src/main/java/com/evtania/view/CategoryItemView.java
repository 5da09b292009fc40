/*
 * A titled category block: the layout is inflated into this FrameLayout, then setData fills the
 * title text and passes the entity array to the nested CategoryLayout grid. The child views are
 * looked up on each setData call, not at construction.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.TopicEntity;

/**
 * 用于显示一个种类
 */
public class CategoryItemView extends FrameLayout {
	private TextView mtv_title;
	private Context mContext;
	private CategoryLayout cl_category;
	private String tag="CategoryItemView";

	public CategoryItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public CategoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CategoryItemView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	public CategoryItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		this.mContext=context;
		LayoutInflater.from(mContext).inflate(R.layout.aj, this, true);
	}

	/**
	 * 加载数据
	 * @param typeName
	 * @param typeEntities
	 */
	public void setData(String typeName, TopicEntity.EntityData.TopicResult.TopicRealEntity[] typeEntities){
		// These lookups depend on init, which every constructor calls, having inflated a layout
		// that contains both IDs.
		mtv_title= (TextView) findViewById(R.id.hR);
		cl_category= (CategoryLayout) findViewById(R.id.ao);
		mtv_title.setText(typeName);
		// A null or empty array leaves the grid as it was, because CategoryLayout.setData returns
		// early.
		cl_category.setData(typeEntities);
	}
}
