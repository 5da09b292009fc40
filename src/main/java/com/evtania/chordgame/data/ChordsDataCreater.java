/*
 * Loads the level list from the bundled chords.dat asset on a background thread and parses its
 * JSON into ChordListItem rows of ChordHolder chords. The list is stored in the static items field
 * and posted to the supplied Handler. Callers start the load with loadInBackground and receive the
 * result as message 1201; clearItems drops the stored list. Each item reads its saved score
 * through SPUtils with the outer Context, so items can only be created through a ChordsDataCreater
 * instance.
 */
package com.evtania.chordgame.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evtania.chordgame.utils.SPUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChordsDataCreater {
    static public boolean shouldLoad = true;
    static public int currentIndex = -1;
    static public List<ChordListItem> items;
    private final Context context;
    private Handler handler;

    public ChordsDataCreater(Context context, Handler h) {
        this.handler = h;
        this.context = context;
    }

    /**
     * Only clears the shared reference; a list already delivered through the handler is not
     * changed.
     */
    static public void clearItems() {
        ChordsDataCreater.items = null;
    }

    /**
     * Each call starts a new thread running the same loadTask, so two calls parse the file twice
     * and post two messages.
     */
    public void loadInBackground() {
        //启动线程来加载数据
        new Thread(loadTask).start();
    }

    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            InputStream is = null;
            try {
                is = context.getResources().getAssets().open("chords.dat");
                // The buffer is sized from available() and filled with a single read, then decoded
                // as UTF-8.
                int len = is.available();
                byte[] buff = new byte[len];
                is.read(buff);
                String json = new String(buff, "UTF-8");

                parseLevels(json);
            } catch (Exception e) {
                // Any failure is printed here and no message is sent. This includes a missing
                // chord_game_level object, which surfaces from parseLevels as a
                // NullPointerException.
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {}
                }
            }
        }

        // Expected shape: chord_game_level.level_list holds groups, each with level_title and
        // levels. Each level has level_title, id and chords, and each chord has chord_root,
        // chord_type, chord_shoulder, chord_fingerings and chord_notes. A missing key throws
        // JSONException, which abandons the whole list.
        private void parseLevels(String json) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject root2 = root.optJSONObject("chord_game_level");
                JSONArray ary_levels = root2.getJSONArray("level_list");

                if(ary_levels != null) {
                    List<ChordListItem> newItems = new ArrayList<ChordListItem>();
                    
                    for (int i = 0; i < ary_levels.length(); i++) {
                        JSONObject group = ary_levels.getJSONObject(i);
                        String groupTitle = group.getString("level_title");
                        JSONArray ary = group.getJSONArray("levels");

                        for (int j = 0; j < ary.length(); j++) {
                            ChordListItem item = new ChordListItem();
                            item.groupTitle = groupTitle;
                            item.levelTitle = ary.getJSONObject(j).getString("level_title");
                            // setLevelId also reads the stored score and derives the star count at
                            // this point.
                            item.setLevelId(ary.getJSONObject(j).getInt("id"));

                            JSONArray chords = ary.getJSONObject(j).getJSONArray("chords");
                            ArrayList<ChordHolder> holders = new ArrayList<ChordHolder>();

                            for (int k = 0; k < chords.length(); k++) {
                                JSONObject chordObj = chords.getJSONObject(k);
                                ChordHolder holder = new ChordHolder(
                                        chordObj.getString("chord_root"),
                                        chordObj.getString("chord_type"),
                                        chordObj.getInt("chord_shoulder"));

                                // shoulder is already set by the constructor, and setNotesToView
                                // relies on it to shift the note values.
                                holder.setFingers(chordObj.getString("chord_fingerings"));
                                holder.setNotesToView(chordObj.getString("chord_notes"));

                                holders.add(holder);
                            }

                            item.setHolders(holders);
                            newItems.add(item);
                        }
                    }

                    if(newItems != null) {
                        // The static list is set before the message goes out, so the receiver can
                        // read either msg.obj or ChordsDataCreater.items.
                        ChordsDataCreater.items = newItems;

                        // send to handler to update
                        Message msg = Message.obtain();
                        msg.what = 1201;
                        msg.obj = newItems;
                        handler.sendMessage(msg);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public class ChordListItem {
        public int levelId;
        public String chordsText;
        public ArrayList<ChordHolder> holders;
        public int backgroundRes = 0;
        public int stars;
        public int score;
        public String groupTitle;
        public String levelTitle;

        public void setLevelId(int id) {
            this.levelId = id;
            updateStars();
        }

        /**
         * The score is stored under the previous id as a string key, so level 3 reads key "2".
         * Stars are 0 for a score of 0, 1 for up to 5 (including negatives), 2 for 6–10, 3 for
         * 11–20, 4 for 21–30 and 5 above 30.
         */
        public void updateStars() {
            score = SPUtils.getInstance(context).getInt(String.valueOf(levelId - 1));
            if (score == 0) {
                stars = 0;
            } else if (score <= 5) {
                stars = 1;
            } else if (score > 5 && score <= 10) {
                stars = 2;
            } else if (score > 10 && score <= 20) {
                stars = 3;
            } else if (score > 20 && score <= 30) {
                stars = 4;
            } else if (score > 30) {
                stars = 5;
            }
        }

        public void setHolders(ArrayList<ChordHolder> holders) {
            this.holders = holders;
            buildChordsText();
        }

        /**
         * Joins the display names with ", " and skips chords whose root or type did not resolve,
         * since those give an empty name. For example, C, an unresolved chord and G7 yield "C,
         * G7".
         */
        public void buildChordsText() {
            StringBuffer sb = new StringBuffer();
            if (holders != null && !holders.isEmpty()) {
                for (int i = 0; i < holders.size(); i++) {
                    ChordHolder holder = holders.get(i);
                    String chordName = holder.getChordName();
                    if (chordName != null && chordName.length() > 0) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(holder.getChordName());
                    }
                }
            }
            this.chordsText = sb.toString();
        }
    }
}
