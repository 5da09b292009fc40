/*
 * Note-display options implementing ConfigItem, with yinfu1 checked by default. The constructor
 * takes the image first and the description second, the reverse of StaffConfig's argument order,
 * which matters when adding constants.
 */
package com.evtania.pianotools.data;

import com.evtania.pianotools.R;

public enum YinfuConfig implements ConfigItem {
    yinfu1(R.drawable.yinfu1, R.string.yinfu1_desc,true),
    yinfu2(R.drawable.yinfu2, R.string.yinfu2_desc,false),
    yinfu3(R.drawable.yinfu3, R.string.yinfu3_desc,false),
    yinfu4(R.drawable.yinfu4, R.string.yinfu4_desc,false);

    YinfuConfig(int imageRes, int mDesc,boolean check) {
        ImageRes = imageRes;
        this.check = check;
        this.mDesc = mDesc;
    }

    int ImageRes;
    boolean check = false;
    int mDesc;

    /**
     * Returns 0 for every constant, whatever was passed to the constructor as mDesc.
     */
    @Override
    public int getDescRes() {
        return 0;
    }

    @Override
    public int getImageRes() {
        return ImageRes;
    }

    @Override
    public void setChecked(boolean check) {
        this.check = check;
    }

    @Override
    public boolean isChecked() {
        return check;
    }
}
