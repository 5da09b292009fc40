/*
 * FragmentActivity-based version of the same titled container: setRootView loads the shared
 * layout, shows the intent's "title" extra in the TitleView, calls chooseMode and then adds the
 * getBodyView result to fill the body FrameLayout. The remaining inherited hooks are empty for
 * subclasses.
 */
package com.evtania.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtania.view.TitleView;

import lib.tan8.R;

/**
 * 标准的TitleView 的容器
 */
public abstract class BaseUIBTitleFrgActivity extends BSFrgActivity {



    public interface MODE{}
    protected TitleView titleView;

    private String title;
    @Override
    public void setRootView() {

        // A missing "title" extra leaves this null, and it is passed to setTitleDesc as is.
        this.title = this.getIntent().getStringExtra("title");
        setContentView(R.layout.b);
        titleView = (TitleView)this.findViewById(R.id.ae);
        titleView.setTitleDesc(title);
        bodyContainer = (FrameLayout) this.findViewById(R.id.u);
        // Runs before getBodyView, so overrides can set up what the body needs.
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

    public void chooseMode(){

    }
}
