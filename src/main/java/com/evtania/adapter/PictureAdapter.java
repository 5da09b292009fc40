/*
 * Shows local image files as a grid of square thumbnails with a selection mark, allowing at most
 * maxSelectCount (9) selections. The selected paths live in the shared collection returned by
 * ImageGalleryUtil.getSelectedUris, not in the adapter. Each bind re-reads that collection to set
 * both the item's selected flag and the mark. A tap toggles the path in that collection and tells
 * the OnImagesPreparedListener whether at least one image is selected.
 */
package com.evtania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.tan.R;
import com.evtania.entity.ImageItem;
import com.evtania.util.ImageGalleryUtil;
import com.evtania.view.SquareImageView;

import java.util.List;

import lib.tan8.util.UILUtil;

public class PictureAdapter extends BaseAdapter {
    private Context context;
    private List<ImageItem> items;
    private ImageGalleryUtil.OnImagesPreparedListener listener;
    private static int maxSelectCount=9;
    public PictureAdapter(Context context,
                          ImageGalleryUtil.OnImagesPreparedListener listener,
                          List<ImageItem> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.an, null);
            holder = new ViewHolder();
            holder.imageView = (SquareImageView) convertView
                    .findViewById(R.id.bA);
            holder.selectedMark = (ImageView) convertView
                    .findViewById(R.id.bE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageItem item = items.get(position);
        UILUtil.setImage(holder.imageView, "file://" + item.path);
        // Selection state is derived from the shared path collection on every bind. A recycled row
        // therefore never keeps another image's mark.
        item.setSelected(ImageGalleryUtil.getSelectedUris().contains(item.path));
        holder.selectedMark.setSelected(ImageGalleryUtil.getSelectedUris().contains(item.path));
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The holder comes from the tapped view's own tag, which newView-style inflation
                // above set for this row.
                ViewHolder holder = (ViewHolder) v.getTag();
                // The limit only blocks new selections, so a marked image can still be cleared
                // when 9 paths are held. For example, with 9 selected, tapping an unmarked image
                // shows the toast and changes nothing.
                if (!holder.selectedMark.isSelected()
                        &&  ImageGalleryUtil.getSelectedUris().size()>=maxSelectCount) {
                    Toast.makeText(context, "最多选择"+maxSelectCount+"张", Toast.LENGTH_SHORT)
                            .show();

                }else {
                    if (ImageGalleryUtil.getSelectedUris() != null) {
                        if (holder.selectedMark.isSelected()) {
                            ImageGalleryUtil.getSelectedUris().remove(item.path);
                            holder.selectedMark.setSelected(false);
                        }else {
                            holder.selectedMark.setSelected(true);
                            ImageGalleryUtil.getSelectedUris().add(item.path);
                        }
                    }
                    // The listener receives true while at least one path is selected, and false
                    // after the last one is removed.
                    listener.onImagesPrepared(ImageGalleryUtil.getSelectedUris().size() > 0);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        SquareImageView imageView;
        ImageView selectedMark;
    }
}
