/*
 * Staff-type options, each with a description string, an image and a checked flag, where daPubiao
 * starts checked. ConfigSelector returns the first checked one, and KeyRandom passes its ordinal
 * into note building, so reordering the constants changes that value.
 */
package com.evtania.pianotools.data;

import com.evtania.pianotools.R;

public enum StaffConfig implements ConfigItem {
    daPubiao(R.string.staff_da_pubiao_desc, R.drawable.staff_da_pubiao,true),
    gaoyinPubiao(R.string.staff_gaoyin_pubiao_desc, R.drawable.staff_gaoyin_pubiao,false),
    diyinPubiao(R.string.staff_diyin_pubiao_desc, R.drawable.staff_diyin_pubiao,false);

    StaffConfig(int descRes, int imageRes,boolean check) {
        DescRes = descRes;
        ImageRes = imageRes;
        this.check = check;
    }

    int DescRes;
    int ImageRes;
    boolean check = false;

    @Override
    public int getDescRes() {
        return DescRes;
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
