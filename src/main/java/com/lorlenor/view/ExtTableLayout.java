/*
 * Table layout that flattens the cells of its rows into one list, row by row and left to right,
 * and keeps that list in the view's tag as a cache for index lookups.
 */
package com.lorlenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lorlenor.listener.TablayoutListener;

import java.util.ArrayList;

public class ExtTableLayout extends TableLayout implements TablayoutListener{
        private Context mContext;
        
        public ExtTableLayout(Context context, AttributeSet attrs) {
                super(context, attrs);
                initWithContext(context, attrs);
        }

        public ExtTableLayout(Context context) {
                super(context);
                initWithContext(context, null);
        }
        
        private void initWithContext(Context context, AttributeSet attrs){
                this.mContext = context;
        }
        
        /**
         * Every direct child must be a TableRow, or the cast fails. Call this again after rows or
         * cells change, since the getters rebuild the list only when the tag is null.
         */
        public void sortLeafViewCount(){
                ArrayList<View> viewList = new ArrayList<View>();
                int childCount = this.getChildCount();
                for(int i = 0; i<childCount; i++){
                        TableRow tableRow = (TableRow)this.getChildAt(i);
                        int childRowCount = tableRow.getChildCount();
                        for(int j = 0; j <childRowCount; j++ ){
                                viewList.add(tableRow.getChildAt(j));
                        }
                }
                this.setTag(viewList);
        }
        
        /**
         * Example: rows of 3 and 2 cells give 5, and getLeafViewAt(3) returns the first cell of
         * the second row.
         */
        public int getLeafViewCount(){
                if(this.getTag()==null){
                        this.sortLeafViewCount();
                }
                return ((ArrayList)this.getTag()).size();
        }
        
        /**
         * position must lie from 0 to count minus 1, since ArrayList.get throws otherwise.
         */
        public View getLeafViewAt(int position){
                if(this.getTag()==null){
                        this.sortLeafViewCount();
                }
                return (View)((ArrayList)this.getTag()).get(position);
        }

}
