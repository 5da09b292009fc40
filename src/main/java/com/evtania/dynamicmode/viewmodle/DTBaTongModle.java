/*
 * Builds a grid of image-and-label cells from the result list of an ItemClickEntity, with sizes,
 * colours and counts read from DTConfig. createContentView works out the row count and sizes each
 * cell from the screen width. It then fills cells in row-major order, hides the unused cells of
 * the last row, and wires each filled cell's click to the item's jump event. needsReload tells the
 * caller when there is nothing to build from. Build failures are rethrown only in debug builds;
 * otherwise the method returns the layout as far as it got, or null.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.ItemClickEntity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.ListUtil;
import com.evtania.util.WindowSize;

import java.util.List;
import java.util.Map;

import lib.tan8.global.TanApplication;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

public class DTBaTongModle<T> extends DTFactory<T> {


    @Override
    public View createContentView(boolean isScrollView) {
        List<ItemClickEntity.ItemClickResultEntity> list = null;
        LinearLayout contentView = null;
        try {
            // data is cast to ItemClickEntity; a different type or a missing data object throws
            // and ends up in the catch below.
            list = (List<ItemClickEntity.ItemClickResultEntity>) ((ItemClickEntity) data).getData().getResult();
            contentView = new LinearLayout(context);
            if (isHighLight) {
                contentView.setBackgroundColor(TanApplication.getContext().getResources().getColor(R.color.r));
            }
            contentView.setOrientation(LinearLayout.VERTICAL);

            // Colours are "a,r,g,b" strings of four decimal components; this default is opaque
            // white.
            String colorStr = config.getString("backGround", "255,255,255,255");
            String[] colors = colorStr.split(",");
            contentView.setBackgroundColor(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));

            // Padding is "left,top,right,bottom"; left and right also shrink the cell width, and
            // all four pad every row.
            String paddingStr = config.getString("layout_padding", "0,0,0,0");
            String[] padddings = paddingStr.split(",");
            addTitleView(contentView);


            int column = config.getInt("column", "4");
            int row;
            // Row count is the ceiling of items over columns, e.g. 10 items in 4 columns give 10 /
            // 4 + 1 = 3 rows.
            if (list.size() % column == 0) {
                row = list.size() / column;
            } else {
                row = list.size() / column + 1;
            }

            //单元格之间的间隙
            int divisionWidth = config.getInt("division_width", "20");//单元格和单元格之间的水平间距。
            int divisionHeight = config.getInt("division_height", "20");//单元格和单元格之间的垂直间距。

            /** 单元格宽度 = (整个表格宽度 -  单元格之间间隙的宽度 -  左边间隔 - 右边间隔) / 单元格数 */
            int cellWidth = (WindowSize.getWidth() - divisionWidth * (column - 1) - Integer.parseInt(padddings[0]) - Integer.parseInt(padddings[2])) / column;
            for (int i = 0; i < row; i++) {
                LinearLayout rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < column; j++) {
                    RelativeLayout cell = new RelativeLayout(context);
                    if (isHighLight) {
                        cell.setBackgroundColor(TanApplication.getContext().getResources().getColor(R.color.k));
                    }
                    // Both sections fall back to the whole config map when no such node exists, as
                    // getSection does.
                    Map imageConfig = config.getSection("imageView", config.getValues());
                    Map textConfig = config.getSection("textView", config.getValues());
                    ImageView img = addImageView(imageConfig, cell, "1", cellWidth, cellWidth);

                    TextView textView = addTextView(textConfig, cell, "2", -1, -2);
                    // Row-major index, e.g. row 1, column 2 of a 4-column grid gives 6.
                    final int index = i * column + j;//当前数据索引index
                    if (index < list.size()) {
                        final ItemClickEntity.ItemClickResultEntity item = list.get(index);
                        UILUtil.setImage(img, item.getImage_1_url());
                        textView.setText(item.getLabel_1_text());
                        cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BannerImageEventHandler.handleBannerJump(context, item.getJumpEvent());
                            }
                        });

                    }
                    // Cells past the last item stay in the row as invisible placeholders, so their
                    // weight keeps the filled cells the same width as in full rows.
                    if (i * column + j >= list.size()) {
                        cell.setVisibility(View.INVISIBLE);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Equal weights split the row width evenly among the column cells.
                    params.weight = 1;
                    rowLayout.addView(cell, params);
                }
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Top and bottom margins both use division_height, so adjacent rows end up twice
                // that distance apart.
                rowParams.setMargins(0, divisionHeight, 0, divisionHeight);
                rowLayout.setPadding(Integer.parseInt(padddings[0]),
                        Integer.parseInt(padddings[1]),
                        Integer.parseInt(padddings[2]),
                        Integer.parseInt(padddings[3]));
                contentView.addView(rowLayout, rowParams);
            }

            //            添加间隙View
            int cutHou = config.getInt("cut_height", "0");
            if (cutHou > 0) {
                String colortemp = config.getString("cut_color", "80,204,204,204");
                String[] array = colortemp.split(",");
                View view = new View(context);
                view.setBackgroundColor(Color.argb(Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3])));
                contentView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cutHou));
            }
        } catch (Exception ex) {
            if (TanDebug.mIsDebug) {
                throw new RuntimeException(ex);
            }
        }
        return contentView;
    }

    private boolean isHighLight = false;

    public DTBaTongModle(String template, Class<T> cls, Context ctx, DTConfig config) {
        super(template, cls, ctx, config);
    }

    @Override
    public String getTemplateName() {
        return templateNames[0];
    }


    @Override
    public boolean needsReload() {
        // Reload is needed when there is no entity, no data object, or an empty result list as
        // judged by ListUtil.isEmpty.
        return (data == null || ((ItemClickEntity) data).getData() == null || ListUtil.isEmpty(((ItemClickEntity) data).getData().getResult()));
    }

}
