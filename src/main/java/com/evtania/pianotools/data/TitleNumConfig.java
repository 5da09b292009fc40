/*
 * Question-count choices from 10 to 100, held in count. No constant starts checked, so getSelected
 * returns t1, worth 10, until setCheck(true) is called on one.
 */
package com.evtania.pianotools.data;

public enum TitleNumConfig {

    t1(10),
    f2(20),
    r3(30),
    m5(50),
    y8(80),
    l10(100);


    public int count;


    boolean check;

    TitleNumConfig(int num) {
        this.count = num;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }


    /**
     * Returns the first checked constant in declaration order, which is ascending, so when several
     * are checked the smallest count wins.
     */
    public static TitleNumConfig getSelected() {
        for (TitleNumConfig config : TitleNumConfig.values()) {
            if (config.isCheck()) {
                return config;
            }
        }
        return t1;
    }


}
