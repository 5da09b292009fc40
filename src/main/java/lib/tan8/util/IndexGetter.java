/*
 * Hands out indices in [0, limits) through a pluggable strategy: R picks a random index different
 * from the previous one, S steps through in order and wraps. The limit and the last index are
 * static, so every IndexGetter shares them, and setLimits resets the position to 0.
 */
package lib.tan8.util;

import java.util.Random;

public class IndexGetter {

    private static final String TAG = IndexGetter.class.getSimpleName();

    private static int sIndex;

    private Getter getter;
    private static int sLimits;

    public IndexGetter(Getter getter) {
        this.getter = getter;
    }

    public IndexGetter setLimits(int limits) {
        sLimits = limits;
        sIndex = 0;
        return this;
    }

    public int next() {
        // A limit of 0 returns 0 without asking the strategy.
        return sLimits == 0 ? 0 : getter.getIndex(sLimits);
    }

    public interface Getter {

        int getIndex(int limits);

    }

    public enum Impl implements Getter {
        R {
            Random random = new Random();
            int randNum;

            @Override
            public int getIndex(int limits) {
                randNum = random.nextInt(limits);
                if (sLimits == 1) {
                    return 0;
                }

                while (randNum == sIndex) {
                    randNum = random.nextInt(sLimits);
                }
                sIndex = randNum;
                return sIndex;
            }
        },
        S {
            @Override
            public int getIndex(int limits) {
                sIndex++;
                // After setLimits(3), successive calls return 1, 2, 0, 1.
                sIndex = sIndex == limits ? 0 : sIndex;
                return sIndex;
            }
        }
    }

}
