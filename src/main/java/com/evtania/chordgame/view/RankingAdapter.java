/*
 * List adapter for leaderboard rows in two modes. ALL_Ranking shows the list as given, while
 * USER_Ranking trims it in setItems to at most three rows that keep the current user visible.
 * getView draws the first three positions with icons instead of a number. The exception is when
 * position 2 holds the user taken from deeper in the list; that row prints userRank. setItems sets
 * userRank and the isThirdFont flags that getView reads, so it must run before rows are drawn.
 */
package com.evtania.chordgame.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.Ranking;
import com.evtania.pianotools.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.UILUtil;

public class RankingAdapter extends BaseListAdapter<Ranking> {

    enum Mode {ALL_Ranking, USER_Ranking}

    private Mode mode;
    /**
     * The user's 1-based rank, set only when the user was found at index 3 or beyond; getView
     * shows it on the third row.
     */
    private int userRank;

    public RankingAdapter(Context context, Mode mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
        Ranking ranking = items.get(p);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bc, null);
        }

        // The holder lives in the row's tag, so a recycled row skips the findViewById lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Positions 0 to 2 show an icon and hide the number, and later positions do the reverse;
        // both are set every time because a recycled row may carry the other state.
        holder.rankIcon.setVisibility(p < 3 ? View.VISIBLE : View.INVISIBLE);
        holder.rankText.setVisibility(p < 3 ? View.GONE : View.VISIBLE);
        if (p == 0) {
            holder.rankIcon.setImageResource(R.drawable.p);
        } else if (p == 1) {
            holder.rankIcon.setImageResource(R.drawable.q);
        } else if (p == 2) {
            if (Mode.USER_Ranking.equals(mode)) {
                // isThirdFont is true when the user really sits in the top three, so the third
                // icon fits; otherwise the user row was appended as third and shows its real rank
                // as text.
                if (!ranking.isUser() || ranking.isThirdFont) {
                    holder.rankIcon.setImageResource(R.drawable.r);
                } else {
                    holder.rankIcon.setVisibility(View.INVISIBLE);
                    holder.rankText.setVisibility(View.VISIBLE);
                    holder.rankText.setText(String.valueOf(userRank));
                }
            } else {
                holder.rankIcon.setImageResource(R.drawable.r);
            }
        } else {
            holder.rankText.setText(String.valueOf(p + 1));
        }


        holder.itemBackground.setBackgroundResource(ranking.isUser() ? R.drawable.u : R.drawable.F);
        holder.userMark.setVisibility(ranking.isUser() && Mode.USER_Ranking.equals(mode) ? View.VISIBLE : View.GONE);
        UILUtil.setImage(holder.avatarImage, ranking.avatar);
        holder.nameText.setText(ranking.webname);
        holder.scoreText.setText(ranking.score);

        return convertView;
    }

    @Override
    public void setItems(List<Ranking> items) {
        switch (mode) {
            case USER_Ranking:
                List<Ranking> list = new ArrayList<>(3);
                int index = -1;
                // Scans the whole list, so index ends at the last user row's indexOf result; with
                // no user row it stays -1, which passes the index < 3 test and keeps the plain top
                // three.
                for (Ranking item : items) {
                    if (item.isUser()) {
                        index = items.indexOf(item);
                        item.isThirdFont = (index < 3);
                    }
                }
                if (index < 3) {
                    for (Ranking item : items) {
                        if (list.size() < 3) {
                            list.add(item);
                        } else {
                            break;
                        }
                    }
                } else {
                    // User ranked fourth or lower: keep the first two rows and append the user's
                    // row third. Example: user at index 9 gives rows 0, 1 and 9 and userRank 10.
                    for (Ranking item : items) {
                        if (list.size() < 2) {
                            list.add(item);
                        } else {
                            break;
                        }
                    }
                    userRank = index + 1;
                    list.add(items.get(index));
                }
                super.setItems(list);
                break;
            case ALL_Ranking:
                super.setItems(items);
                break;
        }
    }

    class ViewHolder {
        public ImageView rankIcon;
        public TextView rankText;
        public ImageView avatarImage;
        public TextView nameText;
        public TextView scoreText;
        public View itemBackground;
        public View userMark;


        public ViewHolder(View view) {
            rankIcon = (ImageView) view.findViewById(R.id.at);
            rankText = (TextView) view.findViewById(R.id.go);
            avatarImage = (ImageView) view.findViewById(R.id.h);
            nameText = (TextView) view.findViewById(R.id.il);
            scoreText = (TextView) view.findViewById(R.id.gj);
            itemBackground = view.findViewById(R.id.p);
            userMark = view.findViewById(R.id.eX);
        }
    }

}
