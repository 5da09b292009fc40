/*
 * Lists user search results in rank order, showing a 1-based index, the web name, a thread count
 * and the large avatar for each. Rows are recycled through a ViewHolder kept in the view tag.
 * getItem returns the list entry at the position, and getItemId returns the position itself.
 */
package com.evtania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.SeachUserEntity;
import com.evtania.util.TextUtil;

import java.util.List;

import lib.tan8.util.UILUtil;

public class SearchUserAdapter extends BaseAdapter{

    private List<SeachUserEntity.SearchUserResult> results;
    private Context context;

    public SearchUserAdapter(Context context, List<SeachUserEntity.SearchUserResult> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder ;
        final SeachUserEntity.SearchUserResult searchUserResult = results.get(position);
        // A recycled row already carries its holder in the tag. A new row is inflated and its
        // child views are looked up once, then stored.
        if (convertView!=null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView= View.inflate(context, R.layout.au,null);
            holder.indexText = (TextView) convertView.findViewById(R.id.dJ);
            holder.nameText = (TextView) convertView.findViewById(R.id.dt);
            holder.countText = (TextView) convertView.findViewById(R.id.ds);
            holder.avatar = (ImageView) convertView.findViewById(R.id.be);
            holder.badge = (ImageView) convertView.findViewById(R.id.bf);
            convertView.setTag(holder);
        }
        // The badge is hidden and the index shown on every bind, so a recycled row cannot carry
        // over another state.
        holder.badge.setVisibility(View.GONE);
        holder.indexText.setVisibility(View.VISIBLE);
        // Positions start at 0, so the first result shows 1 and the tenth shows 10.
        holder.indexText.setText(""+(position+1));
        holder.nameText.setText(TextUtil.nullToEmpty(searchUserResult.getWebname()));

        // The thread count is filled into the R.string.bG template from the app resources.
        holder.countText.setText(TextUtil.nullToEmpty(
                String.format(context.getResources().getString(R.string.bG),
                searchUserResult.getThread_count())) );
        // The big-avatar URL goes through TextUtil.nullToEmptyString before UILUtil loads it into
        // the avatar view.
        UILUtil.setImage(holder.avatar,
                TextUtil.nullToEmptyString(searchUserResult.getAvatar_big()));
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only when the row is first inflated.
     */
    static   class  ViewHolder{

        TextView  indexText;
        TextView  nameText;
        TextView countText;
        ImageView avatar;
        ImageView badge;
    }

}
