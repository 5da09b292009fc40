/*
 * Shows tutorial entries as rows with a resource image, a name, a detail text and a badge, using
 * UILListAdapter2's newView/bindView split. newView inflates the row and stores its child views in
 * a ViewHoler tag, which bindView reads back to fill them.
 */
package com.evtania.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.TutotialDataEntity;

public class ToolAdapter extends UILListAdapter2<TutotialDataEntity> {

    private boolean showIndex;


    @Override
    public View newView(ViewGroup viewGroup) {
        // With a null root and attachToRoot false, the layout_* attributes on the row's root
        // element are not applied when inflating.
        View view = inflater.inflate(R.layout.aq, null, false);
        ViewHoler vh = new ViewHoler();
        vh.badgeView = (ImageView) view.findViewById(R.id.bB);
        vh.resImage = (ImageView) view.findViewById(R.id.bC);
        vh.titleText = (TextView) view.findViewById(R.id.hA);
        vh.nameText = (TextView) view.findViewById(R.id.hR);
        vh.subtitleText = (TextView) view.findViewById(R.id.hL);
        vh.detailText = (TextView) view.findViewById(R.id.hs);
        view.setTag(vh);
        return view;
    }

    @Override
    public void bindView(View view, int i) {
        // The holder is the tag set in newView, so bindView expects only views that newView
        // created.
        ViewHoler vh = (ViewHoler) view.getTag();

        TutotialDataEntity data = list.get(i);

        // A field is written when the data has a value. A zero image id or null text clears
        // whatever a recycled view already showed.
        if (data.getResImgId() != 0) {
            vh.resImage.setImageResource(data.getResImgId());
        } else {
            vh.resImage.setImageDrawable(null);
        }
        if (data.getBook_name() != null) {
            vh.nameText.setText(data.getBook_name());
        } else {
            vh.nameText.setText("");
        }
        if (data.getBookdetail() != null) {
            vh.detailText.setText(data.getBookdetail());
        } else {
            vh.detailText.setText("");
        }
        if (showIndex) {
            vh.badgeView.setVisibility(View.VISIBLE);

        }
    }


     class ViewHoler {
        ImageView badgeView;
        ImageView resImage;
        TextView  titleText;
        TextView  nameText;
        TextView  subtitleText;
        TextView  detailText;
    }
}
