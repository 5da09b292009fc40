/*
 * Supplies one grid cell per DiaohaoConfig value, in the order of values(), for a chooser with a
 * compact look and a full look. Each cell's child views are looked up once and kept in a holder
 * stored as the view's tag, so recycled cells skip the lookups. A cell shows as selected when its
 * value's isCheck is true, and a marker shows according to the "tools" switch.
 */
package com.evtania.pianotools.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtania.pianotools.R;
import com.evtania.pianotools.base.BaseListAdapter;
import com.evtania.pianotools.data.DiaohaoConfig;

import java.util.Arrays;

import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

public class DiaohaoChooserAdapter extends BaseListAdapter {
    private boolean compact;
/**
 * Fetched once per adapter; getView asks it about each cell, passing whether the position is past
 * the first.
 */
Switch toolSwitch=SwitchFactory.getSwitch("tools");
    public DiaohaoChooserAdapter(Context context, boolean compact) {
        super(context);
        this.compact=compact;
        items= Arrays.asList(DiaohaoConfig.values());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the enum directly rather than items, so position must stay within
        // DiaohaoConfig.values().
        final DiaohaoConfig key= DiaohaoConfig.values()[position];

        if (convertView==null) {
            convertView = View.inflate(context, R.layout.item_diaohao_chooser, null);
        }
        holder viewHolder=(holder)convertView.getTag();
        if (viewHolder==null){
            viewHolder=new holder(convertView);
            convertView.setTag(viewHolder);
        }

        // Every visual property is set on each call, because a recycled cell may still carry the
        // other mode's state.
        viewHolder.icon.setVisibility(compact ? View.GONE : View.VISIBLE);
        viewHolder.extra.setVisibility(compact ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
        // 50 is in raw pixels, since LayoutParams sizes are pixels.
        params.width = compact ? ViewGroup.LayoutParams.WRAP_CONTENT : 50;
        params.height = compact ? ViewGroup.LayoutParams.WRAP_CONTENT : 50;
        viewHolder.image.setLayoutParams(params);
        viewHolder.image.setImageResource(compact ? key.smallImageRes : key.bigImageRes);
        // In compact mode a recycled cell keeps its old icon image, but the icon is hidden above.
        if (!compact)viewHolder.icon.setImageResource(key.imageRes);
        viewHolder.icon.setSelected(key.isCheck());
        viewHolder.image.setSelected(key.isCheck());

        // The marker is visible only when the switch reports unavailable. The first cell passes
        // false and every later cell passes true.
        viewHolder.marker.setVisibility(toolSwitch.isAvailable(position>0) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    class holder{

        @NonNull
        ImageView icon;
        @NonNull
        ImageView image;
        @NonNull
        View marker;
        View extra;

        public holder(View groupView) {
            icon = ((ImageView) groupView.findViewById(R.id.diaohao_icon));
            image=((ImageView) groupView.findViewById(R.id.diaohao_image));
            marker=groupView.findViewById(R.id.diaohao_marker);
            extra=groupView.findViewById(R.id.diaohao_extra);
        }
        
    }
}
