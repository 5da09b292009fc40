/*
 * Binds a root view and one click listener, then offers shortcuts that find children by id and set
 * their visibility, click handler, text, image or background. Id lookups go through mRootView
 * unless a view is passed in. The int-array visibility methods resolve ids into a View array
 * before applying the state to each view.
 */
package lib.tan8.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ViewHelper {
    View.OnClickListener mOnClickListener;
    View mRootView;


    public ViewHelper(View.OnClickListener onClickListener,View rootView){
        mOnClickListener=onClickListener;
        mRootView=rootView;

    }

    public void show(int... viewIds) {
        controlView(mRootView, View.VISIBLE, viewIds);
    }

    public void show(View... views) {
        controlView(View.VISIBLE, views);
    }

    public void gone(View... views) {
        controlView(View.GONE, views);
    }

    public View findViewById(int id){
        return mRootView.findViewById(id);
    }

    public void gone(int... viewIds) {
        controlView(mRootView, View.GONE, viewIds);
    }

    public void invisible(View... views) {
        controlView(View.INVISIBLE, views);
    }

    public void invisible(int... viewIds) {
        controlView(mRootView, View.INVISIBLE, viewIds);
    }

    public void showToast(String text){
        if(mRootView!=null){
            Toast.makeText(mRootView.getContext(),text,Toast.LENGTH_SHORT).show();
        }
    }

    public void setOnClickListener(View... views) {
        // A null or empty array does nothing. Every view given gets the same shared listener.
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setOnClickListener(mOnClickListener);
            }
        }
    }

    /**
     * Ids are searched under the given view, not under the root.
     */
    public void setOnClickListener(View view,Integer... ids) {
        for (int i = 0; i < ids.length; i++) {
            view.findViewById(ids[i]).setOnClickListener(mOnClickListener);
        }
    }

    public void setOnClickListener(Integer... ids){
        for (int i = 0; i < ids.length; i++) {
            View v=mRootView.findViewById(ids[i]);
            // An id with no matching view under the root is skipped.
            if(v!=null){
                v.setOnClickListener(mOnClickListener);
            }

        }
        }

    public void setText(Integer viewid, Integer resid) {
        // The string resource is resolved with the root view's context, then set through the
        // String overload.
        setText(viewid,mRootView.getContext().getString(resid));
    }

    public void setText(Integer viewid, String text) {
    if(mRootView!=null){
        TextView tt = (TextView) mRootView.findViewById(viewid);
        // A missing view or null text is skipped quietly, but throws IllegalStateException when
        // debug mode is on.
        if(tt!=null&&text!=null){
            tt.setText(text);
        }else {
            if(TanDebug.mIsDebug){
                throw new IllegalStateException("Has null Value setted");
            }
        }

    }
    }

    public void setImage(int viewid,int resid){
        ImageView imageView=(ImageView)findViewById(viewid);
        imageView.setImageResource(resid);
    }

    public void setImage(int viewid, String imageurl){
        // UILUtil ignores a null view or an empty URL here, so neither reaches the loader.
        UILUtil.setImage((ImageView)findViewById(viewid),imageurl);
    }

    public void setImage(int viewid, String imageUri,
            com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener loadListener) {
        UILUtil.setImage((ImageView)findViewById(viewid),imageUri,loadListener);
    }

    public void setBackground(int viewid,int resid){
        View v=findViewById(viewid);
        v.setBackgroundResource(resid);
    }

    /**
     * 控制一组空间变更状态
     */
    public void controlView(int visibility, View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }

    public void controlView(int visibility, Integer... ids) {
        if (ids != null && ids.length > 0) {
            for (int viewId : ids) {
                // Each id is looked up on its own and passed as a one-element array to the View
                // overload.
                controlView(visibility, mRootView.findViewById(viewId));
            }
        }
    }

    public void controlView(View view, int visibility, int... ids) {
        // The array keeps the order of the ids, with one slot per id.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = view.findViewById(ids[i]);
        }
        controlView(visibility, views);
    }

    public List<View> findViewList(int ... viewIds){
        // With no ids this returns null, not an empty list. Otherwise the list holds one entry per
        // id, in order, with null where no view matches.
        if(viewIds.length>0){
            List<View> list=new ArrayList<View>();
            for (int i : viewIds) {
                list.add(mRootView.findViewById(i));
            }
            return list;
        }else {
            return null;
        }
    }

    public View getRootView(){
        return mRootView;
    }








}
