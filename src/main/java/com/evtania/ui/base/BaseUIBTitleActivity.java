/*
 * Activity base whose root is a shared layout with a TitleView header and a FrameLayout body.
 * setRootView loads that layout, shows the intent's "title" extra in the header, calls chooseMode
 * and then adds the getBodyView result to fill the body container. The other inherited hooks are
 * left empty for subclasses.
 */
package com.evtania.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtania.view.TitleView;

import lib.tan8.R;

public abstract class BaseUIBTitleActivity extends BSActivity {

    public interface MODE {
    }

    protected TitleView titleView;

    private String title;

    @Override
    public void setRootView() {

        this.title = this.getIntent().getStringExtra("title");
        setContentView(R.layout.b);
        titleView = (TitleView) this.findViewById(R.id.ae);
        titleView.setTitleDesc(title);
        bodyContainer = (FrameLayout) this.findViewById(R.id.u);
        // chooseMode runs before getBodyView, so an override can prepare state the body needs.
        chooseMode();
        bodyContainer.addView(getBodyView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData() {

    }


    @Override
    public void initWidget() {
    }

    @Override
    public void widgetClick(android.view.View view) {

    }

    protected FrameLayout bodyContainer;

    /**
     * 必须覆盖
     */
    public abstract View getBodyView();

    public void chooseMode() {

    }
}
