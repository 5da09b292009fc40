/*
 * Shows one of two swipe-dismissable dialogs, chosen by a Type constant kept in the fragment
 * arguments. newInstance stores the constant under "type"; onCreateDialog reads it back and lets
 * that constant build the dialog for the host activity.
 */
package com.evtania.chordgame.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.labo.kaji.swipeawaydialog.SwipeAwayDialogFragment;
import com.evtania.chordgame.view.HelpDialog;
import com.evtania.chordgame.view.RankingListDialog;

public class GameDialogCenter extends SwipeAwayDialogFragment {

    private Type type;

    // 创建排行榜对话框时传入的选项
    private static boolean rankingOption;

    public void setRankingOption(boolean rankingOptionSet) {
        rankingOption = rankingOptionSet;
    }

    private interface DialogBuilder {
        @NonNull
        Dialog createDialog(Context context, SwipeAwayDialogFragment dialogFragment);
    }

    /**
     * Each constant is an enum value and therefore Serializable, which lets newInstance put it in
     * the arguments Bundle.
     */
    public enum Type implements DialogBuilder{
        Ranking() {
            @NonNull
            @Override
            public Dialog createDialog(Context context, SwipeAwayDialogFragment dialogFragment) {
                RankingListDialog rankingListDialog = new RankingListDialog(context);
                rankingListDialog.setLoadingVisible(rankingOption);
                return rankingListDialog.buildDialog();
            }
        },

        Help() {
            @NonNull
            @Override
            public Dialog createDialog(Context context, SwipeAwayDialogFragment dialogFragment) {
                return new HelpDialog(context).buildDialog();
            }
        }
    }

    public static GameDialogCenter newInstance(Type type) {
        GameDialogCenter gameDialogCenter = new GameDialogCenter();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        gameDialogCenter.setArguments(args);
        return gameDialogCenter;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires creation through newInstance, since otherwise getArguments() returns null.
        // Arguments are restored with the fragment, so the type survives recreation.
        type = (Type) getArguments().getSerializable("type");
        return type.createDialog(getActivity(), this);
    }
}
