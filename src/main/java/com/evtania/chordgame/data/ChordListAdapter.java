/*
 * Renders each level row of the chord list and reuses inflated rows through a ViewHolder kept in
 * the view's tag. getView binds the item's text fields first. It then shows either score and stars
 * or a highlight and divider, depending on the "tools" switch and the row position. Last, it
 * applies a background cached on the item and a spacer height that separates groups.
 */
package com.evtania.chordgame.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.pianotools.base.BaseListAdapter;

import lib.tan8.vip.switchp.SwitchFactory;

public class ChordListAdapter extends BaseListAdapter<ChordsDataCreater.ChordListItem> {
    /**
     * The switch is read once when the adapter is built, so later changes to it do not affect rows
     * until a new adapter is created.
     */
    private boolean toolsSwitch = SwitchFactory.getSwitch("tools").isAvailable(true);

    public ChordListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.G, null);
        }

        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only the first time a row view is inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.idText = (TextView) convertView.findViewById(R.id.ee);
            holder.groupText = (TextView) convertView.findViewById(R.id.fp);
            holder.titleText = (TextView) convertView.findViewById(R.id.am);
            holder.scoreText = (TextView) convertView.findViewById(R.id.m);
            holder.starsText = (TextView) convertView.findViewById(R.id.n);
            holder.rowView = convertView.findViewById(R.id.k);
            holder.spacerView = convertView.findViewById(R.id.ay);
            holder.highlightView = convertView.findViewById(R.id.eF);
            holder.dividerView = convertView.findViewById(R.id.ik);
            convertView.setTag(holder);
        }

        ChordsDataCreater.ChordListItem item = items.get(position);

        holder.idText.setText(String.valueOf(item.levelId));
        holder.groupText.setText(item.levelTitle);
        holder.titleText.setText(item.chordsText);
        holder.scoreText.setText(String.valueOf(item.score));
        holder.starsText.setText((item.stars + "/5"));

        // The first row always shows its score and stars. Other rows show them only when the
        // switch is available; otherwise they show the highlight and divider instead.
        if (toolsSwitch || position <= 0) {
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.starsText.setVisibility(View.VISIBLE);
            holder.highlightView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.scoreText.setVisibility(View.GONE);
            holder.starsText.setVisibility(View.GONE);
            holder.highlightView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        updateBackground(position, holder.rowView);
        updateSpacing(position, holder.spacerView);
        return convertView;
    }

    /**
     * Height comes from comparing groupTitle with the previous item: 0 for the first row, 5 within
     * the same group and 35 when a new group starts. The values are set directly as layout pixels.
     * The cast requires the spacer's parent to be a LinearLayout.
     */
    private void updateSpacing(int position, View spacerView) {
        int height = 0;
        if (position > 0) {
            ChordsDataCreater.ChordListItem current, lastPos;
            current = items.get(position);
            lastPos = items.get(position - 1);
            if (TextUtils.equals(lastPos.groupTitle, current.groupTitle)) {
                height = 5;
            } else {
                height = 35;
            }
        } else {
            height = 0;
        }

        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) spacerView.getLayoutParams();
        p.height = height;
        spacerView.setLayoutParams(p);
    }

    private void updateBackground(int position, View rowView) {
        ChordsDataCreater.ChordListItem item = items.get(position);
        // A backgroundRes of 0 means no background has been chosen yet. Once set, the value stays
        // on the item, so any later call for the same item reuses it whatever the switch then
        // says.
        if (item.backgroundRes == 0) {
            int res = R.drawable.w;
            if (position > 0) {
                res = toolsSwitch ? R.drawable.w : R.drawable.t;
            }
            item.backgroundRes = res;
        }
        rowView.setBackgroundResource(item.backgroundRes);
    }

    class ViewHolder {
        TextView idText;
        TextView groupText;
        TextView titleText;
        TextView scoreText;
        TextView starsText;
        View rowView;
        View spacerView;
        View highlightView;
        View dividerView;
    }

}
