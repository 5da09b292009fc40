/*
 * Key-signature table in which each constant carries small, big and standard images, an
 * accidentals image, and a signed key count. Positive counts 1 to 7 run G, D, A, E, B, F sharp, C
 * sharp, and negative counts -1 to -7 run F, Bb, Eb, Ab, Db, Gb, Cb, matching the number of sharps
 * or flats in that signature, with C at 0. Each constant also has a mutable checked flag. Because
 * enum constants are single shared instances, that flag works as process-wide state.
 * ConfigSelector reads these flags to choose keys, and KeyRandom passes getKey into note building.
 */
package com.evtania.pianotools.data;

import com.evtania.pianotools.R;

/**
 * 调号数据
 */
public enum DiaohaoConfig {

    /**
     * C has no accidentals image, so its fourth argument is 0, and it is the only constant checked
     * by default.
     */
    C(R.drawable.key_c_small, R.drawable.key_c_big, R.drawable.key_c,0,0,true),
    G(R.drawable.key_g_small, R.drawable.key_g_big, R.drawable.key_g, R.drawable.key_g_accidentals,1,false),
    D(R.drawable.key_d_small, R.drawable.key_d_big, R.drawable.key_d, R.drawable.key_d_accidentals,2,false),
    A(R.drawable.key_a_small, R.drawable.key_a_big, R.drawable.key_a, R.drawable.key_a_accidentals,3,false),
    E(R.drawable.key_e_small, R.drawable.key_e_big, R.drawable.key_e, R.drawable.key_e_accidentals,4,false),
    B(R.drawable.key_b_small, R.drawable.key_b_big, R.drawable.key_b, R.drawable.key_b_accidentals,5,false),
    Fj(R.drawable.key_f_sharp_small, R.drawable.key_f_sharp_big, R.drawable.key_f_sharp, R.drawable.key_f_sharp_accidentals,6,false),
    Cj(R.drawable.key_c_sharp_small,R.drawable.key_c_sharp_big,R.drawable.key_c_sharp,R.drawable.key_c_sharp_accidentals,7,false),
    F(R.drawable.key_f_small,R.drawable.key_f_big,R.drawable.key_f,R.drawable.key_f_accidentals,-1,false),
    Bb(R.drawable.key_b_flat_small,R.drawable.key_b_flat_big,R.drawable.key_b_flat,R.drawable.key_b_flat_accidentals,-2,false),
    Eb(R.drawable.key_e_flat_small,R.drawable.key_e_flat_big,R.drawable.key_e_flat,R.drawable.key_e_flat_accidentals,-3,false),
    Ab(R.drawable.key_a_flat_small,R.drawable.key_a_flat_big,R.drawable.key_a_flat,R.drawable.key_a_flat_accidentals,-4,false),
    Db(R.drawable.key_d_flat_small,R.drawable.key_d_flat_big,R.drawable.key_d_flat,R.drawable.key_d_flat_accidentals,-5,false),
    Gb(R.drawable.key_g_flat_small,R.drawable.key_g_flat_big,R.drawable.key_g_flat,R.drawable.key_g_flat_accidentals,-6,false),
    Cb(R.drawable.key_c_flat_small,R.drawable.key_c_flat_big,R.drawable.key_c_flat,R.drawable.key_c_flat_accidentals,-7,false);


    /**
     * State held on an enum constant, so a change is seen by every user of that constant for the
     * life of the process.
     */
    boolean check = false;

    public void setCheck(boolean isCheck) {
        this.check = isCheck;
    }

    public boolean isCheck() {
        return check;
    }
    /**
     * Arguments in order: small, big and standard images, accidentals image, signed key count,
     * initial checked state.
     */
    DiaohaoConfig(int smallImageRes, int bigImageRes, int imageRes,int sharpFlatImageRes,int key,boolean check) {
        this.smallImageRes = smallImageRes;
        this.bigImageRes = bigImageRes;
        this.imageRes = imageRes;
        this.sharpFlatImageRes = sharpFlatImageRes;
        this.key = key;
        this.check = check;
    }

    public int getKey() {
        return key;
    }

    public int key;

    public int smallImageRes;
    public int bigImageRes;
    public int imageRes;
    public int sharpFlatImageRes;

    /**
     * Returns 0 for C, which has no accidentals drawable.
     */
    public int getSharpFlatImageRes() {
        return sharpFlatImageRes;
    }


}
