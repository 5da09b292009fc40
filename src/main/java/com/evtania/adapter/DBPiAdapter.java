/*
 * Binds sheet-music records to rows built in newView and filled in bindView. The context and data
 * list come from the UILListAdapter2 base. Each row shows a cover, title and singer, an instrument
 * icon chosen by the current music type, and a check icon driven by the record's control and
 * selection flags. In mode 1 the instrument icon also starts playback of the record.
 */
package com.evtania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.DBMusicData;
import com.evtania.util.Constants;
import com.evtania.util.MusicGuiDownAndPlay;
import com.evtania.util.YPDownloader2;
import com.evtania.view.EffectiveShapeView;

import java.util.ArrayList;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

public class DBPiAdapter extends UILListAdapter2<DBMusicData> {
    private Activity activity;
    /**
     * Only the value 1 adds the play action to the type icon. No other value sets a listener here.
     */
    private int mode;

    public DBPiAdapter(Activity activity, ArrayList<DBMusicData> arrayList, int mode) {
        super(activity, arrayList);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public View newView(ViewGroup viewGroup) {
        // Inflates with the parent for layout params without attaching, then keeps the views in a
        // ViewHolder on the tag for bindView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.aA, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.coverView = (EffectiveShapeView) view.findViewById(R.id.bC);
        viewHolder.titleText = (TextView) view.findViewById(R.id.hR);
        viewHolder.singerText = (TextView) view.findViewById(R.id.hk);
        viewHolder.typeIcon = (ImageView) view.findViewById(R.id.bL);
        viewHolder.checkIcon = (ImageView) view.findViewById(R.id.bF);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, final int i) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Shape settings are reapplied on every bind because the cover view may be recycled.
        viewHolder.coverView.changeShapeType(3);
        viewHolder.coverView.setDegreeForRoundRectangle(15, 15);
        final DBMusicData dBMusicData = list.get(i);
        viewHolder.titleText.setText(dBMusicData.getTitle());
        viewHolder.singerText.setText(dBMusicData.getSinger());
        UILUtil.setImage(viewHolder.coverView, dBMusicData.getTitlepic());
        // The icon URL comes from config under yuepuInfoManage, with a built-in fallback that
        // depends on TanDebug.isOverSeas. The overseas fallback is the same for all three types.
        // If the type matches none of them, the icon is not set, and a recycled row keeps its
        // earlier image.
        if (Constants.getMusicTypeNew() == Constants.TYPE_GUITAR_INT) {
            UILUtil.setImage(viewHolder.typeIcon, ConfigUtil.getString("yuepuInfoManage", "guitar_icon_guitar", TanDebug.isOverSeas ? "http://oss.global-cdn.example/app/jita@2x.png" : "http://oss.main-cdn.example/app/jita%402x.png?v=11"));
        } else if (Constants.getMusicTypeNew() == Constants.TYPE_PIANO_INT) {
            UILUtil.setImage(viewHolder.typeIcon, ConfigUtil.getString("yuepuInfoManage", "guitar_icon_piano", TanDebug.isOverSeas ? "http://oss.global-cdn.example/app/jita@2x.png" : "http://oss.main-cdn.example/app/wuxian%402x.png?v=11"));
        } else if (Constants.getMusicTypeNew() == Constants.TYPE_UKELILI_INT) {
            UILUtil.setImage(viewHolder.typeIcon, ConfigUtil.getString("yuepuInfoManage", "guitar_icon_ukelili", TanDebug.isOverSeas ? "http://oss.global-cdn.example/app/jita@2x.png" : "http://oss.main-cdn.example/app/jita%402x.png?v=11"));
        }
        viewHolder.checkIcon.setImageResource(R.drawable.av);
        ImageView imageView = viewHolder.checkIcon;
        int visibility;
        // The check icon is visible only while isControl is set, and its selected state follows
        // isSelected.
        if (dBMusicData.isControl) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        imageView.setVisibility(visibility);
        viewHolder.checkIcon.setSelected(dBMusicData.isSelected);
        // The click tests getMusicType() against the piano string, not the int used for the icon.
        // Piano opens the karaoke fragment for the record's id with false; any other type
        // downloads and plays the record with no callback.
        if (this.mode == 1) {
            viewHolder.typeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.getMusicType().equals(Constants.TYPE_PIANO)) {
                        YPDownloader2.createKaraokeFragment(DBPiAdapter.this.activity, dBMusicData.getId(), false);
                    } else {
                        MusicGuiDownAndPlay.downloadAndPlay(DBPiAdapter.this.activity, dBMusicData, null);
                    }
                }
            });
        }
    }

    static class ViewHolder {
        EffectiveShapeView coverView;
        ImageView checkIcon;
        TextView titleText;
        ImageView typeIcon;
        TextView singerText;
    }
}
