/*
 * Backs a pinned-section lesson list: rows whose type is 0 render as section headers that stay
 * pinned while scrolling, and other rows render as lesson items with optional video, free and
 * homework markers. Taps are routed through onClick either to the presenter's banner and upload
 * navigators or to a "PLAY_VIDEO" post on the default EventBus. The highlighted row follows
 * currentItem, which changes only when a "PLAY_ITEM" event arrives, so highlighting depends on the
 * registration done in the constructor.
 */
package com.evtania.dynamicmode.newlesson.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.NewLessonActivity;
import com.evtania.dynamicmode.newlesson.data.modle.LessonList;
import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;
import com.evtania.dynamicmode.newlesson.presenter.TeachPresenter;
import com.evtania.entity.BannerData;
import com.evtania.pianotools.base.BaseListAdapter;

import lib.tan8.util.UILUtil;
import lib.tan8.util.VolleyUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LessonItemAdapter extends BaseListAdapter<LessonList.Child> implements
        View.OnClickListener,
        PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Lesson drawn in the highlight colour; it is set only by onPlayItemChange and compared
     * through LessonList.equals rather than by reference.
     */
    private LessonList.Child currentItem;
    private TeachPresenter presenter;

    public LessonItemAdapter(Context context, TeachPresenter presenter) {
        super(context);
        this.presenter = presenter;
        // Registration lets the @Subscriber method below receive "PLAY_ITEM" events.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getViewTypeCount() {
        // Two recycle pools, header and item; ListView requires getItemViewType to stay below this
        // count, so each child's type field must be 0 or 1.
        return 2;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        boolean this_is_section = isItemViewTypePinned(type);
        // Types are pooled separately, so a header row only ever gets a recycled header view and
        // an item row an item view, and their different tag contents never mix.
        return this_is_section ? getSectionView(position, convertView)
                : getItemView(position, convertView);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @SuppressLint("InflateParams")
    public View getSectionView(int position, View convertView) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(NewLessonActivity.sContext, R.layout.aa, null);
        }

        // Header views cache their title TextView in the tag so that recycled headers skip
        // findViewById.
        TextView title = (TextView) view.getTag();
        if (title == null) {
            title = (TextView) view.findViewById(R.id.aL);
        }

        String section = getItem(position).title;
        title.setText(section);

        view.setTag(title);
        return view;
    }

    @SuppressLint("InflateParams")
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(NewLessonActivity.sContext, R.layout.Z, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.ae);
        View homework = convertView.findViewById(R.id.gw);
        View videoBanner = convertView.findViewById(R.id.iE);
        ImageView free = (ImageView) convertView.findViewById(R.id.aI);

        LessonList.Child item = getItem(position);
        // An empty or null yuepuid hides the video banner; its click tag is the jump event that
        // onClick reads back as BannerData.
        boolean hasVideo = !TextUtils.isEmpty(item.yuepuid);
        videoBanner.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        if (hasVideo) {
            videoBanner.setTag(item.seeYPButtonJumpEvent);
            videoBanner.setOnClickListener(this);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not the
        // lesson is free.
        free.setVisibility(item.isFree() ? View.VISIBLE : View.INVISIBLE);
        if (item.isFree()) {
            UILUtil.setImage(free, item.freeIcon, R.drawable.aO);
        }

        boolean noHomeWork = item.uploadHWButtonJumpEvent == null;
        homework.setVisibility(noHomeWork ? View.GONE : View.VISIBLE);
        if (!noHomeWork) {
            // The whole child is tagged because onClick needs both its id and its parent's id.
            homework.setTag(item);
            homework.setOnClickListener(this);
        }

        // isLastOne == 1 hides the divider under this row; any other value shows it.
        int divider = item.isLastOne == 1 ? View.GONE : View.VISIBLE;
        convertView.findViewById(R.id.ea).setVisibility(divider);

        title.setText(item.title);
        // The lesson equal to currentItem gets one colour and every other lesson gets the default.
        int color = LessonList.equals(currentItem, item) ? R.color.e : R.color.d;
        title.setTextColor(context.getResources().getColor(color));

        // Item views store the child in the tag for onClick, replacing whatever a previous bind
        // left there.
        convertView.setTag(item);
        convertView.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gi) {
            Object tag = v.getTag();
            if (tag instanceof LessonList.Child) {
                // Without a network the tap is ignored, and tapping the lesson that is already
                // current also posts nothing.
                if (isNetworkAvailable()) {
                    LessonList.Child child = (LessonList.Child) tag;
                    if (!LessonList.equals(currentItem, child)) {
                        EventBus.getDefault().post(child, "PLAY_VIDEO");
                        notifyDataSetChanged();
                    }
                }
            }
        } else if (id == R.id.iE) {
            // The cast matches the seeYPButtonJumpEvent tag set in getItemView.
            BannerData bannerData = (BannerData) v.getTag();
            presenter.getBannerNavigator().setParameter(bannerData);
            presenter.navigateBanner();
        } else if (id == R.id.gw) {
            LessonList.Child tag = (LessonList.Child) v.getTag();
            UploadEvent uploadEvent = tag.uploadHWButtonJumpEvent;
            // The lesson and section ids are written into the child's own UploadEvent before it is
            // handed on, so that same object carries the ids each time.
            uploadEvent.lessonId = tag.parent.id;
            uploadEvent.sectionId = tag.id;
            presenter.getUploadNavigator().setParameter(uploadEvent);
            presenter.navigateUpload();
        }
    }

    public void playNextItem() {
        // If the presenter returns a lesson equal to the current one, nothing is posted.
        LessonList.Child next = presenter.nextLesson(currentItem);
        if (!LessonList.equals(currentItem, next)) {
            EventBus.getDefault().post(next, "PLAY_VIDEO");
            notifyDataSetChanged();
        }
    }

    public void playItem(String lessonId, String sectionId) {
        // A null result from findChild means no match, and the call does nothing.
        LessonList.Child item = presenter.findChild(lessonId, sectionId);
        if (item != null) {
            EventBus.getDefault().post(item, "PLAY_VIDEO");
            notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "PLAY_ITEM")
    public void onPlayItemChange(LessonList.Child child) {
        // Only this handler moves the highlight; posting "PLAY_VIDEO" by itself does not change
        // currentItem.
        this.currentItem = child;
        super.notifyDataSetChanged();
    }

    public boolean isNetworkAvailable() {
        return VolleyUtil.hasNetWorkConection();
    }
}
